package unnamed;

/**
 * Type of BlueCom.watchdog, which nothing assigns: ConnectWatchdog times the connect instead.
 */
class Watchdog {
}
