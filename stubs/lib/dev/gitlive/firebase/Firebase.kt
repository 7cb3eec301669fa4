/*
 * Stand-in for the entry object of the GitLive Firebase Kotlin SDK (dev.gitlive.firebase), which no
 * registry serves here. Only what the program calls: the `Firebase` object that its service
 * extensions (see remoteconfig/) hang off.
 */
package dev.gitlive.firebase

object Firebase
