package net.fennora.sgwaesdkproxy;

public final class R {
  private R() {}
}
