package com.bun.miitmdid.core;

/** Stand-in for the OAID SDK 2.0.0 class whose presence marks that layout; MdidSdkHelper checks the certificate. */
public class CertChecker {
}
