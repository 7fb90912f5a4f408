/*
 * Declares an activity that adds no members and inherits all its behavior from BaseActivity.
 */
package com.melrelio.xotttvboxapp.activity

class APPInPurchaseActivity : BaseActivity()
