/*
 * Stand-in for the game engine's Firebase push-notification extension: only what this project
 * uses, a PlatformExtension with a no-arg constructor that GPActivity registers. It handles no
 * engine messages and keeps the default lifecycle hooks.
 */
package com.sandbox;

public class FirebasePNPlatformExtension extends PlatformExtension {
}
