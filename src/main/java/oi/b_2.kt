/*
 * Declares class b_2 in package oi, with no body, implementing pi.c_2.
 */
package oi

class b_2 : pi.c_2
