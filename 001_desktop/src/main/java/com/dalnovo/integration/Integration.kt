package com.dalnovo.integration

/** Listens on the loopback for links that a browser hands over. */
class Integration

/** Turns links that came through [Integration] into the add-download page. */
class IntegrationHandler
