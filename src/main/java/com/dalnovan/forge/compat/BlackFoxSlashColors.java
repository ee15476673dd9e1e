package com.dalnovan.forge.compat;

/** Deterministic slash trail colors for the Black Fox blade. */
public final class BlackFoxSlashColors {
  /**
   * Returns one fixed packed RGB color per phase, so trails never vary.
   */
  public static int blade(boolean phaseTwo) {
    return phaseTwo ? 0xB04CE5 : 0xAC83D9;
  }

  public static int rim(boolean phaseTwo) {
    return phaseTwo ? 0x582672 : 0x56416C;
  }

  private BlackFoxSlashColors() {
  }
}
