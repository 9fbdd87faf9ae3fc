/* The native part of the OAID SDK stand-in: Mdid200Instance.init loads libmsaoaidsec with
 * System.loadLibrary, so res.sh builds this file into target/native/libmsaoaidsec.so. The stand-in's
 * Java classes do all the work; nothing is needed here. */
