// Stand-in for the BGAQRCode scanner library: the kinds of code a scanner view looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /**
     * The library's enum has more kinds, such as ALL and ONE_DIMENSION; this stub keeps only this
     * one.
     */
    TWO_DIMENSION
}
