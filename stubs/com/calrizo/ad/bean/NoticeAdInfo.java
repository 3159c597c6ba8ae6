// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.ad.bean;

public class NoticeAdInfo {
}
