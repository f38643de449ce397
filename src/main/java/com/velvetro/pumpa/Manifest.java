/*
 * Exposes one permission name as a string constant for code to reference.
 */
package com.velvetro.pumpa;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.velvetro.maeCafe.permission.C2D_MESSAGE";
  }
}
