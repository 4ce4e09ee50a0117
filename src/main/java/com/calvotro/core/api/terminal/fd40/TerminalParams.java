/*
 * Holds a terminal's configuration as string values keyed by the Param enum, and turns it into
 * either a line-based text listing or a binary tag packet. generateMergedParams walks the keys
 * table and writes a header code and value for each set parameter. toTagCollection parses the
 * stored decimal and hex strings into Tag objects in three lists (acquirer, custom, contactless)
 * and merges them, and toEmvParams passes the result to toEmvPacket for a length-prefixed byte
 * packet. The values map is the only instance state, and toTagCollection changes it: it first
 * applies AID_BLOCK_LIST, which removes or blanks blocked AID entries before any tags are built.
 */
package com.calvotro.core.api.terminal.fd40;

import com.calvotro.core.external.tlv.clover.ByteUtils;
import com.calvotro.core.external.tlv.emv.GenericTag;
import com.calvotro.core.external.tlv.emv.GenericTagCollection;
import com.calvotro.core.external.tlv.emv.Tag;
import com.calvotro.core.external.tlv.emv.TagCollection;
import com.calvotro.core.external.tlv.emv.Type;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements Serializable and keeps all mutable state in the single values map, so serialization
 * and the copy constructor deal with one field.
 */
public class TerminalParams implements Serializable {

  /**
   * Written after every header-plus-value entry in generateMergedParams, including the last one.
   */
  public static final String FD40_PAR_SEPARATOR = "\r\n";
  public static final String ENC_FORMAT_NEXO = "01";
  public static final String ENC_TYPE_SRED_TRANSARMOR = "01";
  /**
   * Joined with a 1-based index and passed to Param.valueOf to find the numbered contact AID
   * constant, e.g. "AID_" + 3 gives AID_3.
   */
  public static final String AID_PREFIX = "AID_";
  /**
   * Separates fields inside one parameter value; every split escapes it as "\\^" because a bare
   * caret is a regex anchor.
   */
  public static final String AID_SEPARATOR = "^";
  public static final String AID_DISABLE_CASHBACK_PREFIX = "AID_DISABLE_CASHBACK_";
  /**
   * Passed as the tag length when contactless config data is parsed and rewritten through
   * GenericTagCollection.
   */
  public static final int CONTACTLESS_TAG_LENGTH = 4;
  public static final String ENC_TYPE_SRED_DUKPT = "00";
  /**
   * Upper bound of the 1..20 contact AID loops, and the size of the array that holds contact
   * exclude filters.
   */
  public static final int MAX_AID_CONFIGS = 20;
  public static final int MAX_AID_CONTACTLESS_CONFIGS = 20;
  /**
   * Written as a one-byte SRED containers format tag when NEXO_REQUEST_CONTAINERS_ENABLED is 1.
   */
  public static final int SRED_CONTAINERS_FORMAT_NEXO = 1;

  /**
   * Maps each parameter that has a four-character header code to that code; parameters not listed
   * here never appear in generateMergedParams output.
   */
  public static final Map<Param, String> keys;

  static {
    // A LinkedHashMap keeps insertion order, so generateMergedParams emits entries in the order of
    // these puts, not in numeric code order; for example 0150 comes before 0110, and 0181 before
    // 0131.
    Map<Param, String> m = new LinkedHashMap<Param, String>();
    m.put(Param.MIN_SALE_AMOUNT,"0001");
    m.put(Param.MAX_SALE_AMOUNT,"0002");
    m.put(Param.MIN_REFUND_AMOUNT,"0003");
    m.put(Param.MAX_REFUND_AMOUNT,"0004");
    m.put(Param.MAX_CASHBACK_AMOUNT,"0008");
    m.put(Param.MAX_TIP_AMOUNT,"0010");
    m.put(Param.SALE_ALLOWED,"0017");
    m.put(Param.REFUND_ALLOWED,"0018");
    m.put(Param.CURRENCY_CODE,"0035");
    m.put(Param.MERCHANT_NAME,"0049");
    m.put(Param.POSTAL_CODE,"0053");
    m.put(Param.ADMIN_PIN,"0054");
    m.put(Param.ADMIN_PUK,"0055");
    m.put(Param.MERCHANT_LANGUAGE,"0056");
    m.put(Param.FALLBACK_ALLOWED,"0059");
    m.put(Param.PIN_BYPASS_ALLOWED,"0060");
    m.put(Param.TERMINAL_COUNTRY,"0062");
    m.put(Param.CASHBACK_ALLOWED,"0068");
    m.put(Param.MERCH_CAT_CODE,"0100");
    m.put(Param.SERVICE_PIN,"0101");
    m.put(Param.SERVICE_PUK,"0102");
    m.put(Param.SUPPORTED_AIDS,"0150");
    m.put(Param.MAX_CONTACTLESS_AMOUNT,"0110");
    m.put(Param.MSD_CVM_LIMITS,"0111");
    m.put(Param.ENABLE_CONTACTLESS,"0112");
    m.put(Param.AID_TAG_1,"0121");
    m.put(Param.AID_TAG_2,"0122");
    m.put(Param.AID_TAG_3,"0123");
    m.put(Param.AID_TAG_4,"0124");
    m.put(Param.AID_TAG_5,"0125");
    m.put(Param.AID_TAG_6,"0126");
    m.put(Param.AID_TAG_7,"0127");
    m.put(Param.AID_TAG_8,"0128");
    m.put(Param.AID_TAG_9,"0129");
    m.put(Param.AID_TAG_10,"0130");
    m.put(Param.TIP1_PERCENTAGE,"0181");
    m.put(Param.TIP2_PERCENTAGE,"0182");
    m.put(Param.TIP3_PERCENTAGE,"0183");
    m.put(Param.DRL_1,"0131");
    m.put(Param.DRL_2,"0132");
    m.put(Param.DRL_3,"0133");
    m.put(Param.DRL_4,"0134");
    m.put(Param.GDS_DLDID, "0207");
    m.put(Param.DAYLIGHT_CONFIG, "0208");
    m.put(Param.EMV_ACQUIRER_DATA,"E000");
    m.put(Param.AID_1,"E001");
    m.put(Param.AID_2,"E002");
    m.put(Param.AID_3,"E003");
    m.put(Param.AID_4,"E004");
    m.put(Param.AID_5,"E005");
    m.put(Param.AID_6,"E006");
    m.put(Param.AID_7,"E007");
    m.put(Param.AID_8,"E008");
    m.put(Param.AID_9,"E009");
    m.put(Param.AID_10,"E010");
    m.put(Param.AID_11,"E011");
    m.put(Param.AID_12,"E012");
    m.put(Param.AID_13,"E013");
    m.put(Param.AID_14,"E014");
    m.put(Param.AID_15,"E015");
    m.put(Param.AID_16,"E016");
    m.put(Param.AID_17,"E017");
    m.put(Param.AID_18,"E018");
    m.put(Param.AID_19,"E019");
    m.put(Param.AID_20,"E020");
    m.put(Param.MERCHANT_ID,"F001");
    m.put(Param.ACQUIRER_ID,"F002");
    // Wrapped as unmodifiable so the shared static table cannot be changed at runtime.
    keys = Collections.unmodifiableMap(m);
  }

  /**
   * Public and mutable even though the reference is final. A missing key means "not set", and most
   * conversion steps check containsKey before reading. A key mapped to null counts as set, but
   * getParam returns null for it.
   */
  public final HashMap<Param, String> values;

  public TerminalParams() {
    // Starts with no parameters, so isEmpty is true and toTagCollection emits only the
    // unconditional contactless config type tag, and only if contactless AIDs are requested.
    values = new HashMap<Param, String>();
  }
  public TerminalParams(TerminalParams paramsFromCache) {
    // HashMap.clone copies the map structure but shares the entries; the keys are enum constants
    // and the values are immutable Strings, so later put or remove calls on either object do not
    // affect the other.
    values = (HashMap<Param, String>)paramsFromCache.values.clone();
  }

  public boolean isEmpty() {
    return values.isEmpty();
  }

  /**
   * The four flags are passed straight to toTagCollection, so the same side effects on values
   * occur. The collection's three lists go to toEmvPacket in the order emv, custom, contactless.
   */
  public byte[] toEmvParams(boolean includeCustomConfig, boolean includeAcquirerData, boolean includeContactAids, boolean includeContactlessAids) {
    final TagCollection tagCollection = toTagCollection(includeCustomConfig, includeAcquirerData, includeContactAids, includeContactlessAids);

    return toEmvPacket(tagCollection.getTagsEmv(), tagCollection.getTagsCustom(), tagCollection.getTagsContactless());
  }

  /**
   * Builds one TagCollection from the stored values, with each flag enabling one section. Blocked
   * AIDs are removed from values first and stay removed afterwards, so a second call works on the
   * reduced configuration. Parse errors in optional numeric fields fall back to defaults. An
   * unparsable currency or country code, or an empty AID version field, throws out of this method.
   */
  public TagCollection toTagCollection(boolean includeCustomConfig, boolean includeAcquirerData, boolean includeContactAids, boolean includeContactlessAids) {

    final LinkedList<Tag> acquirerTags = new LinkedList<Tag>();
    final LinkedList<Tag> customTags = new LinkedList<Tag>();
    final LinkedList<Tag> contactlessTags = new LinkedList<Tag>();

    // Block list handling has to run before the AID loops below, because those loops read the AID
    // entries that applyAidBlockList removes or blanks.
    if (includeContactAids) {
      applyAidBlockList(true);
    }
    if (includeContactlessAids) {
      applyAidBlockList(false);
    }

    // Currency and country codes are emitted for either the acquirer section or the contactless
    // section, but only once even when both flags are set.
    if (includeAcquirerData || includeContactlessAids) {
      if (values.containsKey(Param.CURRENCY_CODE)) {
        final Type tlvType = Type.TRANSACTION_CURRENCY_CODE;
        // Integer.parseInt is not guarded here, so a non-numeric value throws
        // NumberFormatException. "840" parses to 840, which intToBcd packs as 0x08 0x40.
        final byte[] tlvValue = intToBcd(Integer.parseInt(getParam(Param.CURRENCY_CODE)));
        acquirerTags.add(new Tag(tlvType, tlvValue));
      }

      if (values.containsKey(Param.TERMINAL_COUNTRY)) {
        final Type tlvType = Type.TERMINAL_COUNTRY_CODE;
        final byte[] tlvValue = intToBcd(Integer.parseInt(getParam(Param.TERMINAL_COUNTRY)));
        acquirerTags.add(new Tag(tlvType, tlvValue));
      }
    }

    if (includeAcquirerData) {
      if (values.containsKey(Param.EMV_ACQUIRER_DATA)) {
        String acq = getParam(Param.EMV_ACQUIRER_DATA);
        // Expected fields: random selection threshold, target percentage, max target percentage,
        // terminal type, merchant category code, terminal capabilities and additional terminal
        // capabilities, separated by ^.
        String[] acqParams = acq.split("\\" + AID_SEPARATOR);

        // String.split never returns null; any field count other than seven skips the whole
        // acquirer data block, including the four hex fields.
        if (acqParams != null && acqParams.length == 7) {
          Integer randomTxThreshold = null;
          Integer randomTxTargetPercentage = null;
          Integer randomTxMaxTargetPercentage = null;

          // a parse failure leaves that value and all following ones unset
          try {
            randomTxThreshold = Integer.parseInt(acqParams[0]);
            randomTxTargetPercentage = Integer.parseInt(acqParams[1]);
            randomTxMaxTargetPercentage = Integer.parseInt(acqParams[2]);
          } catch (NumberFormatException ignored) {}

          if (randomTxThreshold != null) {
            final Type tlvType = Type.RANDOM_TX_THRESHOLD;
            // Sent as four big-endian bytes; a threshold of 5000 (0x1388) becomes 00 00 13 88.
            final byte[] tlvValue = ByteUtils.intToByteArray4(randomTxThreshold, ByteUtils.Endian.BIG);
            acquirerTags.add(new Tag(tlvType, tlvValue));
          }

          if (randomTxTargetPercentage != null) {
            final Type tlvType = Type.RANDOM_TX_TARGET_PERCENTAGE;
            final byte[] tlvValue = ByteUtils.intToByteArray4(randomTxTargetPercentage, ByteUtils.Endian.BIG);
            acquirerTags.add(new Tag(tlvType, tlvValue));
          }

          if (randomTxMaxTargetPercentage != null) {
            final Type tlvType = Type.RANDOM_TX_MAX_TARGET_PERCENTAGE;
            final byte[] tlvValue = ByteUtils.intToByteArray4(randomTxMaxTargetPercentage, ByteUtils.Endian.BIG);
            acquirerTags.add(new Tag(tlvType, tlvValue));
          }

          {
            final Type tlvType = Type.TERMINAL_TYPE;
            // The four hex fields are converted as given, with no length check; each tag is added
            // even when the three numeric fields failed to parse.
            final byte[] tlvValue = Type.hexStringToByteArray(acqParams[3]);
            acquirerTags.add(new Tag(tlvType, tlvValue));
          }

          {
            final Type tlvType = Type.MERCHANT_CATEGORY_CODE;
            final byte[] tlvValue = Type.hexStringToByteArray(acqParams[4]);
            acquirerTags.add(new Tag(tlvType, tlvValue));
          }

          {
            final Type tlvType = Type.TERMINAL_CAPABILITIES;
            final byte[] tlvValue = Type.hexStringToByteArray(acqParams[5]);
            acquirerTags.add(new Tag(tlvType, tlvValue));
          }

          {
            final Type tlvType = Type.ADDITIONAL_TERMINAL_CAPABILITIES;
            final byte[] tlvValue = Type.hexStringToByteArray(acqParams[6]);
            acquirerTags.add(new Tag(tlvType, tlvValue));
          }
        }
      }

      // Turn on/off TAA decline on comms failure
      if (values.containsKey(Param.DECLINE_ON_COMMS_FAILURE)) {
        final Type tlvType = Type.TAA_DECLINE_ON_COMMS_FAIL;
        // The stored value is treated as a hex string, not as a 0 or 1 flag.
        final byte[] tlvValue = Type.hexStringToByteArray(getParam(Param.DECLINE_ON_COMMS_FAILURE));
        acquirerTags.add(new Tag(tlvType, tlvValue));
      }

      if (values.containsKey(Param.CVM_MASK)) {
        final Type tlvType = Type.APPLICATION_CVM_MASK;
        final byte[] tlvValue = Type.hexStringToByteArray(getParam(Param.CVM_MASK));
        acquirerTags.add(new Tag(tlvType, tlvValue));
      }
    }

    if (includeCustomConfig) {
      // Custom config tags go into customTags ahead of the contact AID tags, so they come first in
      // that list.
      addCustomConfigTags(customTags);
    }

    // Contact AIDs: AID^floorLimit^DDOL^TDOL^TAC default^TAC denial^TAC online^version
    if (includeContactAids) {
      // Indexed by the position among accepted AIDs (aidCount), not by the config number i, so the
      // exclude entries line up with the AID list emitted below.
      final Tag[] emvExcludes = new Tag[MAX_AID_CONFIGS];
      final LinkedList<Tag> aidsTags = new LinkedList<Tag>();
      final LinkedList<Tag> aidsConfigTags = new LinkedList<Tag>();
      final LinkedList<Tag> aidsPartialFlagsTags = new LinkedList<Tag>();
      int aidCount = 0;
      boolean hasEmvExcludes = false;

      // Visits AID_1 to AID_20 in order; gaps are allowed, and later per-AID parameters are looked
      // up by the same i.
      for (int i = 1; i <= MAX_AID_CONFIGS; i++) {
        final Param aidParam = Param.valueOf(AID_PREFIX + i);
        if (values.containsKey(aidParam)) {
          final String[] aidParts = values.get(aidParam).split("\\" + AID_SEPARATOR);
          // Only entries with exactly eight ^-separated fields are used; any other entry is
          // skipped entirely and does not count toward aidCount.
          if (aidParts != null && aidParts.length == 8) {
            final String aid = aidParts[0];
            aidsTags.add(new Tag(Type.AIDS_LIST, Type.hexStringToByteArray(aid)));

            final ByteArrayOutputStream aidConfig = new ByteArrayOutputStream();
            try {
              // An unparsable floor limit falls back to 0 instead of skipping the AID.
              Integer floorLimit = 0;
              try {
                floorLimit = Integer.parseInt(aidParts[1]);
              } catch (NumberFormatException ignored) {}
              aidConfig.write(new Tag(Type.APPLICATION_IDENTIFIER_AID_TERMINAL, Type.hexStringToByteArray(aid)).toModifiedTLV());
              aidConfig.write(new Tag(Type.TERMINAL_FLOOR_LIMIT, ByteUtils.intToByteArray4(floorLimit.intValue())).toModifiedTLV());
              aidConfig.write(new Tag(Type.DYNAMIC_DATA_AUTHENTICATION_DATA_OBJECT_LIST_DDOL, Type.hexStringToByteArray(aidParts[2])).toModifiedTLV());
              aidConfig.write(new Tag(Type.TRANSACTION_CERTIFICATE_DATA_OBJECT_LIST_TDOL, Type.hexStringToByteArray(aidParts[3])).toModifiedTLV());
              aidConfig.write(new Tag(Type.TERMINAL_ACTION_CODE_DEFAULT, Type.hexStringToByteArray(aidParts[4])).toModifiedTLV());
              aidConfig.write(new Tag(Type.TERMINAL_ACTION_CODE_DENIAL, Type.hexStringToByteArray(aidParts[5])).toModifiedTLV());
              aidConfig.write(new Tag(Type.TERMINAL_ACTION_CODE_ONLINE, Type.hexStringToByteArray(aidParts[6])).toModifiedTLV());
              // the version field carries one trailing character that is dropped
              final String version = aidParts[7].substring(0, aidParts[7].length() - 1);
              aidConfig.write(new Tag(Type.APPLICATION_VERSION_NUMBER, Type.hexStringToByteArray(version)).toModifiedTLV());
            } catch (IOException e) {
              e.printStackTrace();
            }

            // Optional per-AID extras below are appended to the same aidConfig buffer in a fixed
            // order: CVM mask, cashback CVM mask, PIN bypass, cashback allowed, additional tags,
            // quick chip flag.
            final Param aidCvmMaskParam = Param.valueOf("AID_CVM_MASK_" + i);
            if (aidCvmMaskParam != null && values.containsKey(aidCvmMaskParam)) {
              try {
                aidConfig.write(new Tag(Type.APPLICATION_CVM_MASK, ByteUtils.fromHexString(values.get(aidCvmMaskParam))).toModifiedTLV());
              } catch (IOException e) {
                e.printStackTrace();
              }
            }

            final Param aidCashbackCvmMaskParam = Param.valueOf("AID_CASHBACK_CVM_MASK_" + i);
            if (aidCashbackCvmMaskParam != null && values.containsKey(aidCashbackCvmMaskParam)) {
              try {
                aidConfig.write(new Tag(Type.AIDS_CASHBACK_CVM_MASK, ByteUtils.fromHexString(values.get(aidCashbackCvmMaskParam))).toModifiedTLV());
              } catch (IOException e) {
                e.printStackTrace();
              }
            }

            // Appends a PIN bypass tag for this AID only when global PIN bypass is off; see the
            // method below.
            processApplicationSpecificPinBypassAllowed(aid, aidConfig);

            final Param aidDisableCashbackParam = Param.valueOf(AID_DISABLE_CASHBACK_PREFIX + i);
            if (aidDisableCashbackParam != null && values.containsKey(aidDisableCashbackParam)) {
              try {
                Integer disableCashback = 0;
                try {
                  disableCashback = Integer.parseInt(values.get(aidDisableCashbackParam));
                } catch (NumberFormatException ignored) {}
                // The value is inverted: AID_DISABLE_CASHBACK_n of 1 writes 0 (cashback not
                // allowed), and any other number or an unparsable value writes 1.
                final byte[] cashbackAllowed = new byte[]{(byte) (disableCashback.intValue() == 1 ? 0 : 1)};
                aidConfig.write(new Tag(Type.CASHBACK_ALLOWED, cashbackAllowed).toModifiedTLV());
              } catch (IOException e) {
                e.printStackTrace();
              }
            }

            final Param aidAdditionalParam = Param.valueOf("AID_ADDITIONAL_" + i);
            if (aidAdditionalParam != null && values.containsKey(aidAdditionalParam)) {
              try {
                // The hex blob is parsed back into tags and rewritten one by one. Only the EMV and
                // custom lists are copied, so tags the parser puts in the contactless list are
                // dropped. A parse failure is caught and leaves aidConfig with whatever was
                // written before this step.
                final TagCollection additionalTags = TagCollection.fromBufferModifiedTLV(
                    Type.hexStringToByteArray(values.get(aidAdditionalParam)), 2);
                for (Tag tag : additionalTags.getTagsEmv()) {
                  aidConfig.write(tag.toModifiedTLV());
                }
                for (Tag tag : additionalTags.getTagsCustom()) {
                  aidConfig.write(tag.toModifiedTLV());
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            if (values.containsKey(Param.QUICK_CHIP_AIDS)) {
              final String quickChipAids = values.get(Param.QUICK_CHIP_AIDS);
              // Uses substring containment, so this AID also matches if it appears inside a longer
              // entry in the QUICK_CHIP_AIDS string.
              if (quickChipAids != null && quickChipAids.indexOf(aid) > -1) {
                try {
                  aidConfig.write(new Tag(Type.QUICK_CHIP_TX, new byte[]{1}).toModifiedTLV());
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }

            // Everything written for this AID goes into one config tag, so the AIDs, configs and
            // partial flags lists stay parallel.
            aidsConfigTags.add(new Tag(Type.AIDS_CONFIG, aidConfig.toByteArray()));

            final Param aidPartialParam = Param.valueOf("AID_PARTIAL_" + i);
            // Defaults to 1; only a value that parses to exactly 0 clears it, and unparsable text
            // keeps 1.
            byte partialFlag = 1;
            if (aidPartialParam != null && values.containsKey(aidPartialParam)) {
              Integer partial = null;
              try {
                partial = Integer.parseInt(values.get(aidPartialParam));
              } catch (NumberFormatException ignored) {}
              if (partial != null && partial == 0) {
                partialFlag = 0;
              }
            }
            aidsPartialFlagsTags.add(new Tag(Type.AIDS_PARTIAL, new byte[]{partialFlag}));

            final Param aidEmvExcludeParam = Param.valueOf("AID_EMV_EXCLUDE_" + i);
            if (aidEmvExcludeParam != null && values.containsKey(aidEmvExcludeParam)) {
              final String emvExclude = values.get(aidEmvExcludeParam);
              // Odd-length hex is ignored, and this AID's slot is left null, to be filled with an
              // empty filter later.
              if (emvExclude.length() % 2 == 0) {
                emvExcludes[aidCount] = new Tag(Type.AIDS_EXCLUDE_FILTER, false, ByteUtils.fromHexString(emvExclude));
                hasEmvExcludes = true;
              }
            }

            // Counted only for accepted eight-field entries, which keeps all per-AID lists and the
            // exclude array aligned.
            aidCount++;
          }
        }
      }

      // Tags are grouped by kind rather than by AID: the count, then every AID, then every config,
      // then every partial flag. The count fits in one byte because at most 20 AIDs are accepted.
      if (aidCount > 0) {
        customTags.add(new Tag(Type.AIDS_LENGTH, new byte[]{(byte) aidCount}));
        for (Tag tag : aidsTags) {
          customTags.add(tag);
        }
        for (Tag tag : aidsConfigTags) {
          customTags.add(tag);
        }
        for (Tag tag : aidsPartialFlagsTags) {
          customTags.add(tag);
        }
        // When any AID has an exclude filter, every accepted AID gets one in acquirerTags, with
        // empty data as a placeholder. For example, with three AIDs and only the second having a
        // filter, the output is empty, data, empty.
        if (hasEmvExcludes) {
          for (int ii = 0; ii < aidCount; ii++) {
            if (emvExcludes[ii] != null) {
              acquirerTags.add(emvExcludes[ii]);
            } else {
              acquirerTags.add(new Tag(Type.AIDS_EXCLUDE_FILTER, false, new byte[]{}));
            }
          }
        }
      }
    }

    // Contactless parameter package
    if (includeContactlessAids) {
      // The contactless config type marker is added to customTags before any contactless AID tags
      // are built.
      final Type tlvType = Type.CONFIG_TYPE;
      final byte[] tlvValue = Type.ConfigType.CONTACTLESS.getValue();
      customTags.add(new Tag(tlvType, tlvValue));

      if (values.containsKey(Param.SUPPORTED_AIDS)) {
        final String supportedAids = getParam(Param.SUPPORTED_AIDS);
        // SUPPORTED_AIDS holds alternating pairs: the AID is at each even index, and the odd
        // partner field is not read here. A blocked AID is stored as an empty string but keeps its
        // pair slot.
        String[] split = supportedAids.split("\\" + AID_SEPARATOR);
        if (split.length > 0) {
          // Counts only non-blank AIDs, so the arrays below are sized for exactly the entries the
          // loop fills.
          int numPairs = getAidCount(split);
          {
            final Type tlvType1 = Type.AIDS_LENGTH;
            final byte[] tlvValue1 = new byte[] { (byte) numPairs };
            final Tag tag = new Tag(tlvType1, true, tlvValue1);
            contactlessTags.add(tag);
          }

          final Tag[] aidsTags = new Tag[numPairs];
          final Tag[] aidsConfigTags = new Tag[numPairs];
          final Tag[] aidsPartialFlagsTags = new Tag[numPairs];
          final Tag[] aidsTxTypeFilterTags = new Tag[numPairs];
          final Tag[] aidsFilterTags = new Tag[numPairs];
          final Tag[] aidsOptionalTags = new Tag[numPairs];
          final Tag[] contactlessExcludes = new Tag[numPairs];
          boolean hasClExcludes = false;

          int tIdx = 0;
          int counter = 0;
          // counter advances once per pair, including blank ones, so per-AID parameters are looked
          // up by pair position. tIdx packs only the non-blank AIDs. For "A1^x^^y^A3^z", slot 1
          // uses AID_CL_3 settings.
          for (int idx = 0; idx < split.length; idx = idx + 2, counter++) {
            final String aid = split[idx];
            if (aid.trim().length() != 0) {
              {
                final Type tlvType1 = Type.AIDS_LIST;
                final byte[] tlvValue1 = Type.hexStringToByteArray(aid);
                final Tag tag = new Tag(tlvType1, true, tlvValue1);
                aidsTags[tIdx] = tag;
              }
              // Config data is empty unless AID_CL_n is set; the tag is stored now and filled
              // later through setData.
              final Tag clConfigTag = new Tag(Type.AIDS_CONFIG, true, new byte[]{});
              aidsConfigTags[tIdx] = clConfigTag;

              int clQuickChipTxTlvIdx = -1; // default is -1, will only set if quickChipAids contains this aid

              final Param aidClParam = Param.valueOf("AID_CL_" + (counter + 1));
              if (aidClParam != null && values.containsKey(aidClParam)) {
                // When this AID is a quick chip AID, the config is parsed, a QUICK_CHIP_TX sub-tag
                // with value 1 is added, the config is rewritten, and the sub-tag's position is
                // recorded so that the optional and filter strings can get an entry at the same
                // position.
                byte[] clConfig = Type.hexStringToByteArray(values.get(aidClParam));
                final String quickChipAids;
                if (values.containsKey(Param.QUICK_CHIP_AIDS) && (quickChipAids = values.get(Param.QUICK_CHIP_AIDS)) != null
                    && quickChipAids.indexOf(aid) > -1) {
                  final GenericTagCollection clConfigTags = GenericTagCollection.fromModifiedTlv(clConfig, CONTACTLESS_TAG_LENGTH);
                  clConfigTags.addTag(new GenericTag(Type.QUICK_CHIP_TX.getValue(), new byte[]{1}));
                  clConfig = clConfigTags.toModifiedTLV(CONTACTLESS_TAG_LENGTH);
                  clQuickChipTxTlvIdx = clConfigTags.getFirstTagPostion(Type.QUICK_CHIP_TX.getValue());
                }
                clConfigTag.setData(clConfig);
              }

              {
                final Type tlvType1 = Type.AIDS_OPTIONAL;
                final byte[] tlvValue1 = new byte[]{};
                // Defaults to empty data; validateOptional later decides whether any optional tags
                // are sent at all.
                aidsOptionalTags[tIdx] = new Tag(tlvType1, true, tlvValue1);
                final Param aidClOptionalParam = Param.valueOf("AID_OPTIONAL_" + (counter + 1));
                if (aidClOptionalParam != null && values.containsKey(aidClOptionalParam)) {
                  String tagApplicationClOptional = values.get(aidClOptionalParam);
                  if (tagApplicationClOptional != null) {
                    // Inserts "0000" at the quick chip sub-tag's position so that the optional
                    // entries stay in step with the config's sub-tags; with no quick chip sub-tag
                    // the index is -1 and the string is unchanged.
                    tagApplicationClOptional = insertMask(tagApplicationClOptional, clQuickChipTxTlvIdx, "0000");
                  }
                  aidsOptionalTags[tIdx].setData(Type.hexStringToByteArray(tagApplicationClOptional));
                }
              }

              {
                final Param aidTagPartialParam = Param.valueOf("AID_TAG_PARTIAL_" + (counter + 1));
                final Type tlvType1 = Type.AIDS_PARTIAL;
                byte[] tlvValue1 = new byte[1];

                // Same partial rule as for contact AIDs: the default is 1, and only a parsed 0
                // clears it.
                tlvValue1[0] = 1;
                if (aidTagPartialParam != null && values.containsKey(aidTagPartialParam)) {
                  Integer partial = null;
                  try {
                    partial = Integer.parseInt(values.get(aidTagPartialParam));
                  } catch (NumberFormatException ignored) {}

                  if (partial != null) {
                    if (partial == 0) {
                      tlvValue1[0] = 0;
                    }
                  }
                }

                final Tag tag = new Tag(tlvType1, true, tlvValue1);

                aidsPartialFlagsTags[tIdx] = tag;

                {
                  final Type tlvType2 = Type.AIDS_TXTYPE_FILTER;
                  // Defaults to 0x00; only a value of exactly two hex characters replaces it, and
                  // other lengths are ignored.
                  final byte[] tlvValue2 = new byte[]{0x00};

                  final Param aidsTxTypeFilter = Param.valueOf("AID_TAG_FILTER_" + (counter + 1));
                  if (aidsTxTypeFilter != null && values.containsKey(aidsTxTypeFilter)) {
                    String txTypeFilterStr = values.get(aidsTxTypeFilter);
                    if (txTypeFilterStr.length() == 2) {
                      byte txTypeFilter = ByteUtils.fromHexString(txTypeFilterStr)[0];
                      tlvValue2[0] = txTypeFilter;
                    }
                  }

                  final Tag tag1 = new Tag(tlvType2, true, tlvValue2);
                  aidsTxTypeFilterTags[tIdx] = tag1;
                }

                {
                  final Type tlvType2 = Type.AIDS_FILTER;
                  final byte[] tlvValue2 = new byte[]{};

                  final Param aidsClFilter = Param.valueOf("AID_CL_FILTER_" + (counter + 1));
                  final Tag tag1 = new Tag(tlvType2, true, tlvValue2);
                  if (aidsClFilter != null && values.containsKey(aidsClFilter)) {
                    String clFilterStr = values.get(aidsClFilter);
                    // An empty filter string keeps empty data; a non-empty one gets the same quick
                    // chip "0000" insertion as the optional mask.
                    if (clFilterStr.length() > 0) {
                      clFilterStr = insertMask(clFilterStr, clQuickChipTxTlvIdx, "0000");
                      tag1.setData(ByteUtils.fromHexString(clFilterStr));
                    }
                  }

                  aidsFilterTags[tIdx] = tag1;
                }

                final Param aidsExcludeFilter = Param.valueOf("AID_EXCLUDE_" + (counter + 1));
                if (aidsExcludeFilter != null && values.containsKey(aidsExcludeFilter)) {
                  final String emvExcludes = values.get(aidsExcludeFilter);
                  // Odd-length hex is ignored and the slot stays null, so an empty exclude tag is
                  // emitted for it below.
                  if (emvExcludes.length() % 2 == 0) {
                    final Type tlvType2 = Type.AIDS_EXCLUDE_FILTER;
                    final byte[] tlvValue2 = ByteUtils.fromHexString(emvExcludes);

                    contactlessExcludes[tIdx] = new Tag(tlvType2, true, tlvValue2);
                    hasClExcludes = true;
                  }
                }

                // Advanced only for non-blank AIDs, matching how getAidCount sized the arrays, so
                // no array slot is left null.
                tIdx++;
              }
            }
          }

          // Order the contactless tags by AID_LIST | AID_CONFIG | AID_PARTIAL | AID_TXTYPE_FILTER | AID_FILTER, i.e. grouped by tag id
          int ii;
          // Each loop writes all numPairs entries of one tag kind before the next kind starts; the
          // device side relies on these parallel positions.
          for (ii = 0; ii < numPairs; ii++) {
            contactlessTags.add(aidsTags[ii]);
          }
          for (ii = 0; ii < numPairs; ii++) {
            contactlessTags.add(aidsConfigTags[ii]);
          }
          for (ii = 0; ii < numPairs; ii++) {
            contactlessTags.add(aidsPartialFlagsTags[ii]);
          }
          for (ii = 0; ii < numPairs; ii++) {
            contactlessTags.add(aidsTxTypeFilterTags[ii]);
          }
          for (ii = 0; ii < numPairs; ii++) {
            contactlessTags.add(aidsFilterTags[ii]);
          }

          // Optional masks are only sent when they match the config tags
          boolean validOptionalAdded = validateOptional(aidsConfigTags, aidsOptionalTags);
          // All or nothing: if any AID's optional mask does not match its config, no optional tags
          // are sent for any AID.
          if (validOptionalAdded) {
            for (ii = 0; ii < numPairs; ii++) {
              contactlessTags.add(aidsOptionalTags[ii]);
            }
          }

          // As with contact AIDs, once any exclude filter exists each AID gets one, and empty
          // placeholders keep the positions aligned.
          if (hasClExcludes) {
            for (ii = 0; ii < numPairs; ii++) {
              if (contactlessExcludes[ii] != null) {
                contactlessTags.add(contactlessExcludes[ii]);
              }
              else {
                final Type tlvType1 = Type.AIDS_EXCLUDE_FILTER;
                final byte[] tlvValue1 = new byte[]{};

                final Tag tag = new Tag(tlvType1, true, tlvValue1);
                contactlessTags.add(tag);
              }
            }
          }
        }
      }
    }

    // Lists are appended in the order acquirer, custom, contactless; how TagCollection sorts them
    // into its own lists depends on the tags themselves.
    TagCollection tagCollection = new TagCollection();
    tagCollection.addAll(acquirerTags);
    tagCollection.addAll(customTags);
    tagCollection.addAll(contactlessTags);

    return tagCollection;
  }

  /**
   * Inserts a mask at the position of a tag in a hex string of 4-character entries.
   *
   * @param maskedStr original string to apply
   * @param quickChipTxIdx tag position
   * @param mask mask to apply
   * @return String formatted Hex out
   */
  public static String insertMask(final String maskedStr, final int quickChipTxIdx, final String mask){

    String updatedStr = maskedStr;

    // Nothing is inserted when there is no position (-1 or below) or no string.
    if (quickChipTxIdx <= -1 || maskedStr == null) {
      return maskedStr;
    }

    // A string shorter than the insertion point is returned unchanged; a string of exactly that
    // length gets the mask appended at the end. With 4 hex characters per entry, "AAAABBBB" at
    // index 1 becomes "AAAA0000BBBB", and at index 2 it becomes "AAAABBBB0000".
    if (maskedStr.length() < quickChipTxIdx * 4) {
      return maskedStr;
    }

    StringBuilder sb = new StringBuilder();
    sb.append(maskedStr.substring(0, quickChipTxIdx * 4));
    sb.append(mask);
    if (maskedStr.length() > quickChipTxIdx * 4) {
      sb.append(maskedStr.substring(quickChipTxIdx * 4));
    }
    updatedStr = sb.toString();

    return updatedStr;
  }

  /**
   * Global PIN bypass counts as on only when isParamTrue returns true, so a missing, unparsable or
   * non-1 value lets override AIDs through. The AID is matched by substring containment in
   * ALLOW_PIN_BYPASS_OVERRIDE_AIDS, and the tag with value 1 is appended to the caller's config
   * buffer.
   */
  public void processApplicationSpecificPinBypassAllowed(String aid, ByteArrayOutputStream aidConfig) {
    // Per-AID PIN bypass is only added when PIN bypass is not allowed globally
    if (!isParamTrue(Param.PIN_BYPASS_ALLOWED)) {
      String overrideAids = values.get(Param.ALLOW_PIN_BYPASS_OVERRIDE_AIDS);
      if (overrideAids != null && overrideAids.indexOf(aid) > -1) {
        try {
          aidConfig.write(new Tag(Type.PIN_BYPASS_ALLOWED, new byte[]{1}).toModifiedTLV());
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Splits AID_BLOCK_LIST on ^ into a set, so matching is by exact, case-sensitive string. Contact
   * mode deletes whole AID_n entries; contactless mode blanks AIDs inside SUPPORTED_AIDS. Both
   * change values in place.
   */
  public void applyAidBlockList(boolean contactModeAids) {
    final Param aidBlockListParam = Param.AID_BLOCK_LIST;
    if(values.containsKey(aidBlockListParam)){
      String[] aidBlockList = values.get(aidBlockListParam).split("\\" + AID_SEPARATOR);
      Set<String> blockListSet = new HashSet<String>(Arrays.asList(aidBlockList));
      if(contactModeAids){
        removeContactAids(blockListSet);
      }else {
        removeContactlessAids(blockListSet);
      }
    }
  }

  public void removeContactlessAids(Set<String> blockListSet){
    // No SUPPORTED_AIDS value means nothing to filter; the parameter is left absent instead of
    // being set.
    String paramString = getParam(Param.SUPPORTED_AIDS);
    if (paramString == null) {
      return;
    }
    String[] aids = paramString.split("\\" + AID_SEPARATOR);

    // Only even positions (AIDs) are checked. A blocked AID becomes an empty string, and its
    // partner field stays, so later pairs keep their numbering for AID_CL_n and related lookups.
    for (int i = 0; i < aids.length; i=i+2){
      if(blockListSet.contains(aids[i])){
        aids[i] = "";
      }
    }

    // Rejoins with ^, so "A1^p^A2^q" with A1 blocked becomes "^p^A2^q". String.split drops
    // trailing empty fields, so a value ending in ^ comes back without it.
    StringBuilder builder = new StringBuilder();
    for(int i = 0; i < aids.length ; i++) {
      builder.append(aids[i]);
      if (i + 1 != aids.length ){
        builder.append(AID_SEPARATOR);
      }
    }

    String newAids = builder.toString();
    setParam(Param.SUPPORTED_AIDS, newAids);
  }

  /**
   * Compares only the first field (the AID) of each AID_n entry with the block list, and removes
   * matching entries from values entirely.
   */
  public void removeContactAids(Set<String> blockListSet){
    Param aidParam;
    for (int i = 1; i <= MAX_AID_CONFIGS; i++) {
      aidParam = Param.valueOf(AID_PREFIX + i);
      if(values.containsKey(aidParam)) {
        String aidString = values.get(aidParam);
        String[] aidParts = aidString.split("\\" + AID_SEPARATOR);
        if (aidParts.length > 0 && blockListSet.contains(aidParts[0])){
          removeParam(aidParam);
        }
      }
    }
  }

  /**
   * Each tag is added only when its parameter is set, in this fixed order. Boolean-style
   * parameters go through addBooleanTagFromParam, and string parameters are treated as hex unless
   * noted.
   */
  public void addCustomConfigTags(LinkedList<Tag> tags) {
    addBooleanTagFromParam(tags, Param.DEBIT_ALLOWED, Type.MSR_DEBIT_ENABLED);
    addBooleanTagFromParam(tags, Param.CASHBACK_ALLOWED, Type.CASHBACK_ALLOWED);
    addBooleanTagFromParam(tags, Param.MSR_CASHBACK_ALLOWED, Type.MSR_CASHBACK_ALLOWED);
    if (values.containsKey(Param.ENC_TYPE_SRED)) {
      tags.add(new Tag(Type.SRED_ENC_TYPE, Type.hexStringToByteArray(getParam(Param.ENC_TYPE_SRED))));
    }
    if (values.containsKey(Param.ENC_FORMAT_SRED)) {
      tags.add(new Tag(Type.SRED_ENC_FORMAT, Type.hexStringToByteArray(getParam(Param.ENC_FORMAT_SRED))));
    }
    if (values.containsKey(Param.BDKID_SRED)) {
      tags.add(new Tag(Type.BDK_ID_SRED, Type.hexStringToByteArray(getParam(Param.BDKID_SRED))));
    }
    if (values.containsKey(Param.BDKID_PIN)) {
      tags.add(new Tag(Type.BDK_ID_PIN, Type.hexStringToByteArray(getParam(Param.BDKID_PIN))));
    }

    if (values.containsKey(Param.TX_TYPE_OVERRIDE)) {
      tags.add(new Tag(Type.TX_TYPE_OVERRIDE, Type.hexStringToByteArray(getParam(Param.TX_TYPE_OVERRIDE))));
    }

    addBooleanTagFromParam(tags, Param.PIN_BYPASS_ALLOWED, Type.PIN_BYPASS_ALLOWED);

    addBooleanTagFromParam(tags, Param.PIN_BYPASS_NO_PROMPT, Type.PIN_BYPASS_NO_PROMPT);
    addBooleanTagFromParam(tags, Param.MAC_TX_META_DATA, Type.TX_META_MAC_ENABLE);
    if (values.containsKey(Param.BDK_ID_TX_META)) {
      tags.add(new Tag(Type.BDK_ID_META, Type.hexStringToByteArray(getParam(Param.BDK_ID_TX_META))));
    }

    if (values.containsKey(Param.TRANSACTION_OPERATION_MODE)) {
      tags.add(new Tag(Type.TX_OPERATION_MODE, Type.hexStringToByteArray(getParam(Param.TRANSACTION_OPERATION_MODE))));
    }

    if (values.containsKey(Param.TERMINAL_ID)) {
      // String.getBytes() without a charset uses the platform default encoding, unlike the
      // explicit US-ASCII used in addDelimitedStringTagFromParam.
      tags.add(new Tag(Type.TERMINAL_ID, getParam(Param.TERMINAL_ID).getBytes()));
    }
    if (values.containsKey(Param.TERMINAL_CAPABILITIES_OVERRIDE)) {
      tags.add(new Tag(Type.TERMINAL_CAPABILITIES_OVERRIDE, Type.hexStringToByteArray(getParam(Param.TERMINAL_CAPABILITIES_OVERRIDE))));
    }
    addBooleanTagFromParam(tags, Param.RND_PINPAD_ENABLED, Type.RND_PINPAD_ENABLED);
    addBooleanTagFromParam(tags, Param.DENY_COMPROMISED_TX, Type.DENY_COMPROMISED_TX);
    addBooleanTagFromParam(tags, Param.DISALLOW_LIMP_MODE, Type.DISALLOW_LIMP_MODE);

    addBooleanTagFromParam(tags, Param.OFFLINE_PAYMENTS_AVAILABLE, Type.OFFLINE_PAYMENTS_AVAILABLE);
    addBooleanTagFromParam(tags, Param.DCC_ALLOWED_ICC, Type.DCC_ALLOWED_ICC);
    addBooleanTagFromParam(tags, Param.DCC_ALLOWED_MS, Type.DCC_ALLOWED_MS);
    addBooleanTagFromParam(tags, Param.LANGUAGE_SELECTION_ENABLED, Type.LANGUAGE_SELECTION_ENABLED);
    addBooleanTagFromParam(tags, Param.ALLOW_ICC_DISABLE, Type.ALLOW_ICC_DISABLE);
    addIntegerTagFromParam(tags, Param.RKI_PROTOCOL_VERSION, Type.RKI_PROTOCOL_VERSION);
    addHexStringTagFromParam(tags, Param.ENFORCE_CASHBACK_AIDS, Type.ENFORCE_CASHBACK_AIDS);

    addIntegerTagFromParam(tags, Param.ONLINE_PIN_FORMAT, Type.ONLINE_PIN_FORMAT);
    addBooleanTagFromParam(tags, Param.MSR_SERVICE_CODE_ENABLED, Type.MSR_SERVICE_CODE_ENABLED);
    addBooleanTagFromParam(tags, Param.BLOCK_PAYMENTS_PAYMENT_CARD_CONFIG_UNAVAILABLE, Type.BLOCK_PAYMENTS_PAYMENT_CARD_CONFIG_UNAVAILABLE);
    addBooleanTagFromParam(tags, Param.INTERAC_APPLICATION_SELECTION, Type.INTERAC_APPLICATION_SELECTION);
    addBooleanTagFromParam(tags, Param.MSR_INCLUDE_TRACK1_AND_TRACK2_SRED, Type.INCLUDE_TRACK1_AND_TRACK2_SRED);
    addBooleanTagFromParam(tags, Param.MSR_REJECT_TRANSACTION_ON_TRACK2_ERROR, Type.REJECT_TRANSACTION_ON_TRACK2_ERROR);
    // No tag is written unless the flag is exactly 1; the tag always carries
    // SRED_CONTAINERS_FORMAT_NEXO.
    if(isParamTrue(Param.NEXO_REQUEST_CONTAINERS_ENABLED)) {
      addByteTag(tags, Type.SRED_CONTAINERS_FORMAT, SRED_CONTAINERS_FORMAT_NEXO);
    }
  }

  /**
   * Counts non-blank AIDs at even positions; it must skip the same entries as the contactless loop
   * in toTagCollection, or the arrays sized from it would not match.
   */
  private int getAidCount(String[] aids) {
    int count = 0;
    for (int idx = 0; idx < aids.length; idx = idx + 2) {
      if (aids[idx].trim().length() > 0) {
        count++;
      }
    }
    return count;
  }

  /**
   * Validate that each optional mask has one entry per sub-tag of the matching config tag.
   */
  public boolean validateOptional(Tag[] aidsConfigTags, Tag[] aidsOptionalTags) {
    // Both arrays come from the same numPairs size in toTagCollection; arrays of different length
    // are rejected.
    if (aidsConfigTags.length == aidsOptionalTags.length) {
      for (int i = 0; i < aidsConfigTags.length; i++) {

        final byte[] data = aidsConfigTags[i].getData();
        // Wraps the config data behind a six-byte header of three 16-bit lengths (total, 0,
        // length). This is the same layout toEmvPacket writes, with an empty EMV section, so the
        // whole config is read as the contactless section.
        final ByteBuffer bb = ByteBuffer.wrap(new byte[data.length + 6]);
        bb.putShort( (short) data.length);
        bb.putShort( (short) 0);
        bb.putShort( (short) data.length);
        bb.put(data);
        TagCollection subTagCollection = new TagCollection(bb.array());
        // Each optional entry is two bytes (four hex characters). A config with 3 sub-tags needs 6
        // bytes of optional data, i.e. 12 hex characters, or the check fails.
        int expectedOptionalParamsCount =  (aidsOptionalTags[i].getData().length / 2);
        if (expectedOptionalParamsCount != subTagCollection.getTagsContactless().size()) {
          //some values are not defined
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Writes 1 only when the value parses to exactly 1; any other number or unparsable text writes
   * 0. An absent parameter writes no tag.
   */
  public void addBooleanTagFromParam(LinkedList<Tag> tags, Param param, Type type) {
    if (values.containsKey(param)) {
      final byte[] v = new byte[1];
      try {
        v[0] = (byte) ((Integer.parseInt(getParam(param)) == 1) ? 1 : 0);
      } catch (NumberFormatException ignored) {
        v[0] = (byte) 0;
      }

      tags.add(new Tag(type, v));
    }
  }

  /**
   * Keeps only the low byte, so 300 is sent as 44 (300 - 256). Unlike the boolean helper, an
   * unparsable value writes no tag at all.
   */
  private void addIntegerTagFromParam(LinkedList<Tag> tags, Param param, Type type) {
    if (values.containsKey(param)) {
      Integer value = null;
      try {
        value = Integer.valueOf(getParam(param));
      } catch (NumberFormatException ignored) {}
      if (value != null) {
        final byte[] v = new byte[1];
        v[0] = (byte) (value.intValue() & 0xff);
        tags.add(new Tag(type, v));
      }
    }
  }

  private void addByteTag(LinkedList<Tag> tags, Type type, int value) { // NOTE: will lose data if greater than 0xFF
    addByteTag(tags, type, (byte) (value & 0xff));
  }

  private void addByteTag(LinkedList<Tag> tags, Type type, byte value) {
    tags.add(new Tag(type, new byte[]{value}));
  }

  /**
   * Trims the input, then replaces each delimiter with the two hex digits of the replacement byte
   * before decoding. For example, "A1,B2" with "," becomes the bytes A1, replacement, B2. A blank
   * string gives an empty array; a null string throws at trim.
   */
  public static byte[] delimitedHexStringToByteArray(String string, String delimiter, byte replacement) {
    byte[] byteArray = new byte[]{};
    String trimmedString = string.trim();

    if (trimmedString != null && trimmedString.length() != 0) {
      trimmedString = trimmedString.replace(delimiter, ByteUtils.byte2Hex(replacement));
      byteArray = ByteUtils.fromHexString(trimmedString);
    }
    return byteArray;
  }

  private void addHexStringTagFromParam(LinkedList<Tag> tags, Param param, Type type) {
    // Comma-separated hex with each comma turned into a 0xFF byte.
    String delimiter = ",";
    byte paddingValue = (byte) 0xFF;
    addDelimitedStringTagFromParam(tags, param, type, true, delimiter, paddingValue);
  }

  private void addDelimitedStringTagFromParam(LinkedList<Tag> tags, Param param, Type type, boolean isHexString, String delimiter, byte replacementValue) {
    if (values.containsKey(param)) {
      String value = getParam(param);

      // A key mapped to null writes no tag.
      if (value != null) {
        if(isHexString) {
          byte[] byteArray = delimitedHexStringToByteArray(value, delimiter, replacementValue);
          tags.add(new Tag(type, byteArray));
        }
        else{
          tags.add(new Tag(type, value.getBytes(StandardCharsets.US_ASCII)));
        }
      }
    }
  }

  /**
   * The packet is a six-byte header of three big-endian 16-bit lengths (whole body, EMV section,
   * contactless section), followed by the EMV, contactless and custom tags, in that order and not
   * in parameter order. Lengths above 65535 are cut to their low 16 bits.
   */
  public static byte[] toEmvPacket(List<Tag> emvTags, List<Tag> customTags, List<Tag> contactlessTags) {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    int totalLength = 0;
    int emvLength = 0;
    int contactlessLength = 0;
    try {
      // placeholder for the three 2-byte length fields
      out.write(new byte[]{0, 0, 0, 0, 0, 0});
      for (Tag tag : emvTags) {
        out.write(tag.toModifiedTLV());
      }
      // Section lengths are measured from the stream size after each section, minus the six header
      // bytes.
      emvLength = out.size() - 6;
      for (Tag tag : contactlessTags) {
        out.write(tag.toModifiedTLV());
      }
      contactlessLength = out.size() - emvLength - 6;
      for (Tag tag : customTags) {
        out.write(tag.toModifiedTLV());
      }
      totalLength = out.size() - 6;
    } catch (IOException e) {
      e.printStackTrace();
    }

    final byte[] packet = out.toByteArray();
    // With a 10-byte EMV section, 20-byte contactless section and 5-byte custom section, the
    // header is 00 23 00 0A 00 14 (total 35 = 0x23).
    packet[0] = (byte) (totalLength >> 8 & 0xff);
    packet[1] = (byte) (totalLength & 0xff);
    packet[2] = (byte) (emvLength >> 8 & 0xff);
    packet[3] = (byte) (emvLength & 0xff);
    packet[4] = (byte) (contactlessLength >> 8 & 0xff);
    packet[5] = (byte) (contactlessLength & 0xff);
    return packet;
  }

  /**
   * Packs a value of 0..9999 into two bytes of BCD, one decimal digit per nibble. For 978,
   * thousands 0 and hundreds 9 give 0x09, and tens 7 and units 8 give 0x78. Out-of-range values
   * return null.
   */
  public static byte[] intToBcd(int value) {
    if (value <= 9999 && value >= 0) {
      int thousands = value / 1000;
      int belowThousand = value - thousands * 1000;
      int hundreds = belowThousand / 100;
      int belowHundred = belowThousand - hundreds * 100;
      int tens = belowHundred / 10;
      return new byte[]{(byte) (thousands << 4 | hundreds), (byte) (belowHundred - tens * 10 | tens << 4)};
    }
    return null;
  }

  /**
   * Walks keys in table order and writes, for each parameter present in values, the header code,
   * the value and CRLF. CURRENCY_CODE "840" gives "0035840\r\n". A null or empty value writes the
   * header alone, and parameters without a header code are skipped.
   */
  public String generateMergedParams() {
    final StringBuffer sb = new StringBuffer();
    for (Param key : keys.keySet()) {
      if (values.containsKey(key)) {
        String header = keys.get(key);
        if (header == null) {
          continue;
        }
        String value = values.get(key);
        if (value == null || value.isEmpty()) {
          value = "";
        }
        sb.append(header);
        sb.append(value);
        sb.append(FD40_PAR_SEPARATOR);
      }
    }

    return sb.toString();
  }

  public String getParam(Param key) {
    return values.get(key);
  }

  public boolean hasParam(Param key) {
    return values.containsKey(key);
  }

  /**
   * True only when the value parses as an int equal to 1, so "1" and "01" are true, while "true",
   * "yes", an absent key or a null value are false.
   */
  public boolean isParamTrue(Param key) {
    boolean ret = false;
    if (hasParam(key)) {
      String param = getParam(key);

      if(param!= null) {
        try {
          Integer boolInt = Integer.valueOf(Integer.parseInt(param));
          ret = (boolInt.intValue() == 1);
        } catch (NumberFormatException nfe) {

        }
      }
    }
    return ret;
  }

  /**
   * Returns null for an absent key, a null value or text that does not parse as a long.
   */
  public Long getLongParam(Param key) {
    Long result = null;
    if (hasParam(key)) {
      String paramStr = getParam(key);
      if(paramStr!= null) {
        try {
          result = Long.parseLong(paramStr);
        } catch (NumberFormatException ignored) { //Leave result as null
        }
      }
    }
    return result;
  }

  /**
   * Same null rules as getLongParam, but values beyond int range also give null.
   */
  public Integer getIntegerParam(Param key) {
    Integer result = null;
    if (hasParam(key)) {
      String paramStr = getParam(key);
      if(paramStr!= null) {
        try {
          result = Integer.parseInt(paramStr);
        } catch (NumberFormatException ignored) { //Leave result as null
        }
      }
    }
    return result;
  }

  /**
   * Overwrites any previous value; HashMap accepts null, which leaves the key counted as set.
   */
  public void setParam(Param param, String val) {
    values.put(param, val);
  }

  public void removeParam(Param param) {
    values.remove(param);
  }

  /**
   * Numbered constants are found by name through Param.valueOf with a prefix and index. Renaming
   * or removing one of them makes that lookup throw IllegalArgumentException at runtime, not at
   * compile time.
   */
  public enum Param
  {
    MIN_SALE_AMOUNT,
    MAX_SALE_AMOUNT,
    MIN_REFUND_AMOUNT,
    MAX_REFUND_AMOUNT,
    MAX_CASHBACK_AMOUNT,
    MAX_TIP_AMOUNT,
    MERCH_CAT_CODE,
    ACQUIRER_ID,
    CURRENCY_CODE,
    MERCHANT_LANGUAGE,
    TERMINAL_COUNTRY,
    FALLBACK_ALLOWED,
    PIN_BYPASS_ALLOWED,
    PIN_BYPASS_NO_PROMPT,
    TRANSARMOR_KEY,
    /**
     * Read as seven ^-separated fields by toTagCollection; any other count drops the whole block.
     */
    EMV_ACQUIRER_DATA,
    MERCHANT_ID,
    MERCHANT_NAME,
    POSTAL_CODE,

    ENABLE_CONTACTLESS,
    /**
     * Read as ^-separated pairs whose even positions hold AIDs; blocked AIDs are blanked in place.
     */
    SUPPORTED_AIDS,
    MAX_CONTACTLESS_AMOUNT,
    MSD_CVM_LIMITS,
    DRL_1,
    DRL_2,
    DRL_3,
    DRL_4,

    SALE_ALLOWED,
    REFUND_ALLOWED,
    ADMIN_PIN,
    ADMIN_PUK,
    SERVICE_PUK,
    GDS_DLDID,
    DAYLIGHT_CONFIG,
    SERVICE_PIN,
    CASHBACK_ALLOWED,
    DEBIT_ALLOWED,
    DECLINE_ON_COMMS_FAILURE,
    SIMULATE_DECLINE_ON_COMMS_FAIL,

    CVM_MASK,

    EMV_FALLBACK_DISABLE_ICC,
    EMV_FALLBACK_MSR_LIMIT,

    MSR_BLOCKED_SERVICECODES,
    FORCE_COMMON_AID,

    /**
     * Each AID_n value must have eight ^-separated fields: AID, floor limit, DDOL, TDOL, three
     * action codes and version.
     */
    AID_1,
    AID_2,
    AID_3,
    AID_4,
    AID_5,
    AID_6,
    AID_7,
    AID_8,
    AID_9,
    AID_10,
    AID_11,
    AID_12,
    AID_13,
    AID_14,
    AID_15,
    AID_16,
    AID_17,
    AID_18,
    AID_19,
    AID_20,

    AID_TAG_1,
    AID_TAG_2,
    AID_TAG_3,
    AID_TAG_4,
    AID_TAG_5,
    AID_TAG_6,
    AID_TAG_7,
    AID_TAG_8,
    AID_TAG_9,
    AID_TAG_10,

    /**
     * Contactless per-AID constants are numbered by pair position in SUPPORTED_AIDS, counting
     * blank pairs.
     */
    AID_CL_1,
    AID_CL_2,
    AID_CL_3,
    AID_CL_4,
    AID_CL_5,
    AID_CL_6,
    AID_CL_7,
    AID_CL_8,
    AID_CL_9,
    AID_CL_10,
    AID_CL_11,
    AID_CL_12,
    AID_CL_13,
    AID_CL_14,
    AID_CL_15,
    AID_CL_16,
    AID_CL_17,
    AID_CL_18,
    AID_CL_19,
    AID_CL_20,

    AID_OPTIONAL_1,
    AID_OPTIONAL_2,
    AID_OPTIONAL_3,
    AID_OPTIONAL_4,
    AID_OPTIONAL_5,
    AID_OPTIONAL_6,
    AID_OPTIONAL_7,
    AID_OPTIONAL_8,
    AID_OPTIONAL_9,
    AID_OPTIONAL_10,
    AID_OPTIONAL_11,
    AID_OPTIONAL_12,
    AID_OPTIONAL_13,
    AID_OPTIONAL_14,
    AID_OPTIONAL_15,
    AID_OPTIONAL_16,
    AID_OPTIONAL_17,
    AID_OPTIONAL_18,
    AID_OPTIONAL_19,
    AID_OPTIONAL_20,

    AID_TAG_FILTER_1,
    AID_TAG_FILTER_2,
    AID_TAG_FILTER_3,
    AID_TAG_FILTER_4,
    AID_TAG_FILTER_5,
    AID_TAG_FILTER_6,
    AID_TAG_FILTER_7,
    AID_TAG_FILTER_8,
    AID_TAG_FILTER_9,
    AID_TAG_FILTER_10,
    AID_TAG_FILTER_11,
    AID_TAG_FILTER_12,
    AID_TAG_FILTER_13,
    AID_TAG_FILTER_14,
    AID_TAG_FILTER_15,
    AID_TAG_FILTER_16,
    AID_TAG_FILTER_17,
    AID_TAG_FILTER_18,
    AID_TAG_FILTER_19,
    AID_TAG_FILTER_20,

    AID_CL_FILTER_1,
    AID_CL_FILTER_2,
    AID_CL_FILTER_3,
    AID_CL_FILTER_4,
    AID_CL_FILTER_5,
    AID_CL_FILTER_6,
    AID_CL_FILTER_7,
    AID_CL_FILTER_8,
    AID_CL_FILTER_9,
    AID_CL_FILTER_10,
    AID_CL_FILTER_11,
    AID_CL_FILTER_12,
    AID_CL_FILTER_13,
    AID_CL_FILTER_14,
    AID_CL_FILTER_15,
    AID_CL_FILTER_16,
    AID_CL_FILTER_17,
    AID_CL_FILTER_18,
    AID_CL_FILTER_19,
    AID_CL_FILTER_20,

    AID_EXCLUDE_1,
    AID_EXCLUDE_2,
    AID_EXCLUDE_3,
    AID_EXCLUDE_4,
    AID_EXCLUDE_5,
    AID_EXCLUDE_6,
    AID_EXCLUDE_7,
    AID_EXCLUDE_8,
    AID_EXCLUDE_9,
    AID_EXCLUDE_10,
    AID_EXCLUDE_11,
    AID_EXCLUDE_12,
    AID_EXCLUDE_13,
    AID_EXCLUDE_14,
    AID_EXCLUDE_15,
    AID_EXCLUDE_16,
    AID_EXCLUDE_17,
    AID_EXCLUDE_18,
    AID_EXCLUDE_19,
    AID_EXCLUDE_20,

    AID_EMV_EXCLUDE_1,
    AID_EMV_EXCLUDE_2,
    AID_EMV_EXCLUDE_3,
    AID_EMV_EXCLUDE_4,
    AID_EMV_EXCLUDE_5,
    AID_EMV_EXCLUDE_6,
    AID_EMV_EXCLUDE_7,
    AID_EMV_EXCLUDE_8,
    AID_EMV_EXCLUDE_9,
    AID_EMV_EXCLUDE_10,
    AID_EMV_EXCLUDE_11,
    AID_EMV_EXCLUDE_12,
    AID_EMV_EXCLUDE_13,
    AID_EMV_EXCLUDE_14,
    AID_EMV_EXCLUDE_15,
    AID_EMV_EXCLUDE_16,
    AID_EMV_EXCLUDE_17,
    AID_EMV_EXCLUDE_18,
    AID_EMV_EXCLUDE_19,
    AID_EMV_EXCLUDE_20,

    AID_PARTIAL_1,
    AID_PARTIAL_2,
    AID_PARTIAL_3,
    AID_PARTIAL_4,
    AID_PARTIAL_5,
    AID_PARTIAL_6,
    AID_PARTIAL_7,
    AID_PARTIAL_8,
    AID_PARTIAL_9,
    AID_PARTIAL_10,
    AID_PARTIAL_11,
    AID_PARTIAL_12,
    AID_PARTIAL_13,
    AID_PARTIAL_14,
    AID_PARTIAL_15,
    AID_PARTIAL_16,
    AID_PARTIAL_17,
    AID_PARTIAL_18,
    AID_PARTIAL_19,
    AID_PARTIAL_20,

    AID_CVM_MASK_1,
    AID_CVM_MASK_2,
    AID_CVM_MASK_3,
    AID_CVM_MASK_4,
    AID_CVM_MASK_5,
    AID_CVM_MASK_6,
    AID_CVM_MASK_7,
    AID_CVM_MASK_8,
    AID_CVM_MASK_9,
    AID_CVM_MASK_10,
    AID_CVM_MASK_11,
    AID_CVM_MASK_12,
    AID_CVM_MASK_13,
    AID_CVM_MASK_14,
    AID_CVM_MASK_15,
    AID_CVM_MASK_16,
    AID_CVM_MASK_17,
    AID_CVM_MASK_18,
    AID_CVM_MASK_19,
    AID_CVM_MASK_20,

    AID_TAG_PARTIAL_1,
    AID_TAG_PARTIAL_2,
    AID_TAG_PARTIAL_3,
    AID_TAG_PARTIAL_4,
    AID_TAG_PARTIAL_5,
    AID_TAG_PARTIAL_6,
    AID_TAG_PARTIAL_7,
    AID_TAG_PARTIAL_8,
    AID_TAG_PARTIAL_9,
    AID_TAG_PARTIAL_10,
    AID_TAG_PARTIAL_11,
    AID_TAG_PARTIAL_12,
    AID_TAG_PARTIAL_13,
    AID_TAG_PARTIAL_14,
    AID_TAG_PARTIAL_15,
    AID_TAG_PARTIAL_16,
    AID_TAG_PARTIAL_17,
    AID_TAG_PARTIAL_18,
    AID_TAG_PARTIAL_19,
    AID_TAG_PARTIAL_20,

    AID_CASHBACK_CVM_MASK_1,
    AID_CASHBACK_CVM_MASK_2,
    AID_CASHBACK_CVM_MASK_3,
    AID_CASHBACK_CVM_MASK_4,
    AID_CASHBACK_CVM_MASK_5,
    AID_CASHBACK_CVM_MASK_6,
    AID_CASHBACK_CVM_MASK_7,
    AID_CASHBACK_CVM_MASK_8,
    AID_CASHBACK_CVM_MASK_9,
    AID_CASHBACK_CVM_MASK_10,
    AID_CASHBACK_CVM_MASK_11,
    AID_CASHBACK_CVM_MASK_12,
    AID_CASHBACK_CVM_MASK_13,
    AID_CASHBACK_CVM_MASK_14,
    AID_CASHBACK_CVM_MASK_15,
    AID_CASHBACK_CVM_MASK_16,
    AID_CASHBACK_CVM_MASK_17,
    AID_CASHBACK_CVM_MASK_18,
    AID_CASHBACK_CVM_MASK_19,
    AID_CASHBACK_CVM_MASK_20,

    AID_DISABLE_CASHBACK_1,
    AID_DISABLE_CASHBACK_2,
    AID_DISABLE_CASHBACK_3,
    AID_DISABLE_CASHBACK_4,
    AID_DISABLE_CASHBACK_5,
    AID_DISABLE_CASHBACK_6,
    AID_DISABLE_CASHBACK_7,
    AID_DISABLE_CASHBACK_8,
    AID_DISABLE_CASHBACK_9,
    AID_DISABLE_CASHBACK_10,
    AID_DISABLE_CASHBACK_11,
    AID_DISABLE_CASHBACK_12,
    AID_DISABLE_CASHBACK_13,
    AID_DISABLE_CASHBACK_14,
    AID_DISABLE_CASHBACK_15,
    AID_DISABLE_CASHBACK_16,
    AID_DISABLE_CASHBACK_17,
    AID_DISABLE_CASHBACK_18,
    AID_DISABLE_CASHBACK_19,
    AID_DISABLE_CASHBACK_20,

    AID_ADDITIONAL_1,
    AID_ADDITIONAL_2,
    AID_ADDITIONAL_3,
    AID_ADDITIONAL_4,
    AID_ADDITIONAL_5,
    AID_ADDITIONAL_6,
    AID_ADDITIONAL_7,
    AID_ADDITIONAL_8,
    AID_ADDITIONAL_9,
    AID_ADDITIONAL_10,
    AID_ADDITIONAL_11,
    AID_ADDITIONAL_12,
    AID_ADDITIONAL_13,
    AID_ADDITIONAL_14,
    AID_ADDITIONAL_15,
    AID_ADDITIONAL_16,
    AID_ADDITIONAL_17,
    AID_ADDITIONAL_18,
    AID_ADDITIONAL_19,
    AID_ADDITIONAL_20,

    ALLOW_PIN_BYPASS_OVERRIDE_AIDS, // AIDs that get PIN bypass when it is not allowed globally

    //SRED
    ENC_TYPE_SRED,
    ENC_FORMAT_SRED,
    BDKID_SRED,
    BDKID_PIN,

    MAC_TX_META_DATA, // When set to 1, enables a MAC over the transaction meta data
    BDK_ID_TX_META, // Key used for the transaction meta data MAC
    FORCE_RKI,

    MSR_CASHBACK_ALLOWED,

    MERCHANT_PAYMENT_OPERATION_MODE,
    TRANSACTION_OPERATION_MODE,
    TERMINAL_ID,

    CVV_SKIP_DISABLED,
    RND_PINPAD_ENABLED,

    DENY_COMPROMISED_TX,

    USE_AUTH_SERVER,
    AUTH_SERVER_PRIMARY,
    AUTH_SERVER_SECONDARY,

    USE_AUTH_AS_COS_FALLBACK,
    TERMINAL_CAPABILITIES_OVERRIDE,

    FORCED_ACCEPTANCE_ENABLED,
    FORCED_ACCEPTANCE_FILTER_ARC,

    TAG_DEFAULTS,

    TERMINAL_CONFIG_REGION,

    TX_TYPE_OVERRIDE,

    GIFT_CARD_BIN_WHITELIST,
    GIFT_CARD_BIN_WHITELIST_SIG,     //Signature for GIFT_CARD_BIN_WHITELIST

    ALLOW_EXTERNAL_PED,     //boolean indicating if terminal can use an external pinpad

    DISALLOW_LIMP_MODE,     //boolean indicating if limp mode should be avoided for this merchant

    OFFLINE_PAYMENTS_AVAILABLE,
    OFFLINE_PAYMENTS_DEFAULT_LIMIT,
    OFFLINE_PAYMENTS_DEFAULT_PROMPT_THRESHOLD,
    OFFLINE_PAYMENTS_MAX_DAYS_ALLOWED_OFFLINE,
    OFFLINE_PAYMENTS_TOTAL_PAYMENTS_LIMIT,
    OFFLINE_PAYMENTS_TOTAL_TRANSACTION_COUNT,
    OFFLINE_PAYMENTS_MAX_LIMIT,
    OFFLINE_PAYMENTS_MAX_TOTAL_PAYMENTS_LIMIT,
    OFFLINE_PAYMENTS_SF_MODE_ALLOWED,
    OFFLINE_PAYMENTS_SF_TRY_ONLINE,
    OFFLINE_PAYMENTS_ENTITLEMENT_CHECK_ENABLED,

    RKI_PROTOCOL_VERSION,
    ONLINE_PIN_FORMAT,

    SPA_CONNECT_TIMEOUT,
    SPA_READ_TIMEOUT,
    SPA_ADDITIONAL_LOGOS,
    DCC_ALLOWED_ICC,
    DCC_ALLOWED_MS,
    DCC_ALLOWED_CL,

    DEBIT_KEY_CODE,
    CONTACTLESS_PROCESS_APP_CANDIDATES_ENABLED,
    SPA_PROFILING,
    LANGUAGE_SELECTION_ENABLED,
    VISA_CAID_PIN_MASK_ENABLED,
    ALLOW_ICC_DISABLE,
    DISABLE_MANUAL_CARD_ENTRY,
    TIP1_PERCENTAGE,
    TIP2_PERCENTAGE,
    TIP3_PERCENTAGE,
    SPA_OPTIMIZE_SECURE_TOUCH,

    TRANSACTION_MAC,

    SWIPE_CVV_ENTRY_ENABLED,
    SWIPE_LAST_FOUR_ENTRY_ENABLED,

    PRINTED_MERCHANT_RECEIPT_LOGO_ENABLED,
    CERTIFICATION_MESSAGING,
    FISCAL_INVOICE_NUMBER_ENTRY_ENABLED,
    ENFORCE_CASHBACK_AIDS,
    APPLICATION_PREFERENCE_OVERRIDE,
    INSTALLMENTS_ENTRY_ENABLED,
    MSR_SERVICE_CODE_ENABLED,
    ACCOUNT_SELECTION_FOR_MAESTRO_ENABLED,
    DISABLE_CARD_LOGOS,
    ALWAYS_REQUIRE_SIGNATURE,
    BLOCK_PAYMENTS_PAYMENT_CARD_CONFIG_UNAVAILABLE,
    GREETING_MESSAGE_ON_PRINTED_RECEIPT,
    CLIENT_STAN_RANGE,
    STAN_RANGE_LOWER,
    STAN_RANGE_UPPER,
    REQUIRED_NATIONAL_DOCUMENT_ID_ENABLED,
    OFFLINE_DISABLED_CARD_TYPES,
    CARD_PRESENT_REFUND_CARD_TYPES,
    ENFORCE_ONLINE_CARD_TYPES,
    VOIDING_TIMEFRAME_MS,
    NO_MSR_FALLBACK_CARD_TYPES,
    LIMIT_CARD_TYPE_ENTRY_TYPES,
    INTERAC_APPLICATION_SELECTION,
    ENABLE_PAYMENT_CARD_CONFIG,

    ALLOW_PIN_DISABLE,
    MSR_INCLUDE_TRACK1_AND_TRACK2_SRED,
    MANUAL_ENTRY_FALLBACK_ENABLED,
    IS_COMBINED_CONFIG_ENABLED,
    TERMINAL_TAG_DB,
    MSR_REJECT_TRANSACTION_ON_TRACK2_ERROR,
    PREAUTH_SUPPORTS_CVM,
    PAYMENT_PLATFORM_REPORT_ENABLED,
    INVOICE_ID_REGEX,

    PAYMENT_APP_NAME,
    MGMT_PLAN_DOWNLOAD_TIME,
    MGMT_PLAN_DOWNLOAD_WINDOW,

    MTM_UUID,

    VOID_OF_REFUNDS_ENABLED,
    INCREMENTAL_PREAUTH,
    CAPTURE_PREAUTH_ONLY_SMALLER_OR_EQUAL_TO_ORIGINAL_AMOUNT,

    NEXO_REQUEST_CONTAINERS_ENABLED,

    PRIVACY_POLICY,
    NEXO_CONFIG,
    MGMT_PLAN,
    DEBIT_REFUNDS_ENABLED,

    EXTERNAL_AUTH_SERVICE_WHITELIST,

    /**
     * A ^-separated list of AIDs, matched by exact string against contact and contactless AIDs.
     */
    AID_BLOCK_LIST,

    QUICK_CHIP_DEFAULT_AMOUNT,
    MAX_PURCHASE_LIMIT,
    DISALLOW_ALL_CARD_TRANSACTIONS,
    SEND_TERMINAL_ID_TO_GATEWAY,
    STANDARDS_COMPLIANCE_DATA,
    TERMINAL_RKI_REGION,

    //transaction sequence counters
    TSC_CURRENT,
    TSC_INCREMENT,
    TSC_LOWER_BOUND,
    TSC_UPPER_BOUND,

    TRANSACTION_RISK_MONITORING_ENABLED,
    /**
     * Matched against each AID by substring containment, not by exact field.
     */
    QUICK_CHIP_AIDS,
    QUICK_PAY_IDLE_TIMEOUT,
    MAX_TIP_PERCENTAGE,

    TRY_PRINT_AIDS_AS_EXACTLY_DEFINED,
    ALLOW_PIN_BYPASS_FOR_MSR_CARD_LIST,

    DISABLE_SWIPE_FOR_CARDTYPE_ACCOUNTTYPE,

    AID_TERMINAL_CAPABILITY_MASK,

    GENERATE_CANADA_REVERSAL_REF_NUM,

    CONTACTLESS_SCA_ENABLED,

    TERMINAL_CONFIG_PROFILE,
    INTERAC_CARD_REMOVAL_SYS_ERR_ENABLED,
    INTERAC_TRANSPORT_ERROR_VOID_ENABLED,
    IPG_SEL_AC_TYPE_USING_GBF_DCI,

    CURRENT_UTN_TRANSACTION_NUMBER,
    TERMINAL_PREFIX,
    USE_UNIQUE_TRANSACTION_NUMBER,

    NEXO_TELECASH_SIGNATURE_DISCLAIMER,

    ALLOW_UPI_COBRAND,

    BER_TLV_TAG_WHITELIST,
    BER_TLV_TAG_WHITELIST_SIG,
    RESPECT_MERCHANT_ENTITLEMENTS_FOR_SWIPE_AND_MANUAL,
    RESPECT_MERCHANT_ENTITLEMENTS_FOR_US_FDCRCIP_CONTACT_AND_CONTACTLESS,
    GBF_SYNC_ENABLED,
    CREDIT_SURCHARGING_ENABLED,
    CARD_BRANDING,
    NEXO_END_OF_DAY_SETUP_FOR_CERT,
    TMS_BUSY_SECONDS_MAX,
    CURRENT_RECONCILIATION_ID,
    OPEN_RECONCILIATION_ID,
    SYNC_VOIDED_OFFLINE_PAYMENTS,

    GBF_BYPASS_AIDS,
    GBF_PROCESSING_DISABLED,
    DISABLE_CARD_PAYMENTS_NOT_IN_GBF,
    USE_INTERNAL_IPG_ERROR_CODE_MAPPING,
    SB_DETAILED_DEBUG_ENABLED,
    PREFER_AID_FOR_DEBIT_AIDS,

    CANCEL_TRANSACTION_WHEN_SINGLE_TRACK_WITH_EBT_DEBIT,
    GB_LOOKUP_SERVER_FALLBACK,
    QUEUE_PAYMENT_TO_COS_ON_AUTH_PAY_SUCCESS,
    SPA_PROFILING_TAGS,
    USE_AUTH_SERVER_FOR_CASH,

    ZVT_LOGS_ENABLED,
    PAYMENT_VISUAL_REDESIGN,
    AMADIS_KERNEL_ENABLED,

    DECLINE_MAESTRO_MANUAL_ENTRY,

    TERMINAL_GROUP_DATA_ENABLED,

    CASHBACK_NOT_ALLOWED_AIDS,
    USE_AUTH_SERVER_FOR_EXTERNAL_TENDERS,
    OFFLINE_CONTACTLESS_DISABLED_AIDS,

    TENDER_SELECTION_ALGORITHM
  }

}
