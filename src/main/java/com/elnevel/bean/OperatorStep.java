package com.elnevel.bean;

/**
 * How far the key must be opened for an operation: the application only, or also the container
 * and its certificate.
 */
public enum OperatorStep {
    OpenApp,
    ReadCert
}
