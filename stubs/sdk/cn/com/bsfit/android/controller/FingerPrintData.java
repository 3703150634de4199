/*
 * Stands in for the bsfit device-fingerprint SDK's fingerprint result, the parameter type of
 * TTFRechargeActivity.goPay (which is passed null and reads nothing from it).
 */
package cn.com.bsfit.android.controller;

public class FingerPrintData {
}
