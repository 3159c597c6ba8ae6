package com.chinaums.pppay;

/**
 * The pay password dialog of a payment with the chosen card. It is the pay password screen
 * itself; the callers name it so that the next screens know where the password came from.
 */
public class DialogInputPwdActivity extends ActivityInputPayPassword {
}
