package com.calvotro.core.api.terminal;

public class PaymentTerminal {
    public String uuid; // Unique identifier of the terminal
    public Type type; // Type of the terminal
    public String serialNumber; // Serial number of the terminal
    public Boolean keysInjected; // True if the device's keys have been injected
    public String parameters; // Parameters from the device

    public PaymentTerminal(){}

    /**
     * Sets keysInjected to false.
     */
    public PaymentTerminal(String uuid, Type type, String serialNumber, String parameters) {
        this(uuid, type, serialNumber, parameters, false);
    }

    public PaymentTerminal(String uuid, Type type, String serialNumber, String parameters, Boolean keysInjected) {
        this.uuid = uuid;
        this.type = type;
        this.serialNumber = serialNumber;
        this.keysInjected = keysInjected;
        this.parameters = parameters;
    }

    /**
     * Terminal models that are recognised; only FD40 is defined.
     */
    public enum Type {
        FD40
    }
}
