/*
 * Declares class c_2 in package oi, bodiless, implementing pi.c_2 with ni.c_2.
 */
package oi

class c_2 : pi.c_2<ni.c_2>
