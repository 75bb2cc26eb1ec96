/* Stand-in for the Baidu face SDK's AccessToken (a sign-in token of the vendor's face cloud, not served
   by any registry here): the app uses it only as a type; the stand-in never grants one. */
package com.baidu.aip.business.model;

public class AccessToken {
}
