/*
 * Stand-in for AdColony's ad: what its listener is handed.
 */
package com.jirbo.adcolony;

public class AdColonyAd {
}
