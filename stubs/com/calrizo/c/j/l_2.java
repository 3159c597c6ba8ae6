// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.c.j;

public class l_2 {
}
