// Stand-in for dev.gitlive:firebase-app (no version is served): the entry point that the
// extension properties of the Firebase modules hang on.
package dev.gitlive.firebase

object Firebase
