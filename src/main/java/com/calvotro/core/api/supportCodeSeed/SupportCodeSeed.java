package com.calvotro.core.api.supportCodeSeed;

/**
 * Plain data holder for a support code seed; every field is public and starts null.
 */
public class SupportCodeSeed {
    public String id;           // The id of supportCodeSeed
    public String developerId;  // The developerId of supportCodeSeed
    public String merchantId;   // The merchantId of supportCodeSeed
    public String seed;         // The seed of supportCodeSeed


    public SupportCodeSeed(){
    }

    /**
     * Field-by-field copy; all fields are Strings, so sharing the references is enough. Throws
     * NullPointerException if other is null.
     */
    public SupportCodeSeed(SupportCodeSeed other) {
        this.id = other.id;
        this.developerId = other.developerId;
        this.merchantId = other.merchantId;
        this.seed = other.seed;
    }
}
