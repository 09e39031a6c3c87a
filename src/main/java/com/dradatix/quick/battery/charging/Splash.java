/*
 * A static int flag that lives for the process and starts at 0 in every new process.
 */
package com.dradatix.quick.battery.charging;

/**
 * Holds the flag that BatteryFullReceiver sets to 1 when it opens the app on charger connect.
 */
public class Splash {
    public static int stateCheck = 0;
}
