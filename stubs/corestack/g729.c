/*
 * Stand-in for libg729, the G.729 codec library that mTelDialerPlusActivity loads beside the
 * dialer core. It is empty on purpose: the core stand-in (corestack.c) carries raw PCM, so no
 * codec is called.
 */
