/*
 * Integer codes for the device families that device detection returns, with UNKNOWN as zero;
 * source retention drops the annotation after compilation.
 */
package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Device {
    int UNKNOWN = 0;
    int BRAVIA = 1;
    int MEDIATEK_T22 = 2;
    int MT5598 = 3;
    int SHIELD = 4;
    int REALTEK = 5;
    int SWISSCOM = 6;
    int NEXUS = 7;
    int NOVATEK = 8;
    int BCM72180 = 9;
    int AMLOGIC = 10;
    int BMW = 11;
    int MEDIATEK_T31 = 12;
}
