// Stands in for the platform SDK: model TransactionData, JSON-backed.
package com.calvotro.sdk.v3.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.payments.CvmResult;

import org.json.JSONObject;

public class TransactionData extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<TransactionData> CREATOR = new Parcelable.Creator<TransactionData>() {
    @Override
    public TransactionData createFromParcel(Parcel in) {
      TransactionData tmp = new TransactionData(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(TransactionData.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public TransactionData[] newArray(int size) {
      return new TransactionData[size];
    }
  };

  public static final JSONifiable.Creator<TransactionData> JSON_CREATOR = new JSONifiable.Creator<TransactionData>() {
    @Override
    public TransactionData create(JSONObject jsonObject) {
      return new TransactionData(jsonObject);
    }
  };

  private final GenericClient<TransactionData> genClient = new GenericClient<TransactionData>(this);

  public TransactionData() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public TransactionData(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public Long getAmount() {
    return genClient.extractOther("amount", Long.class);
  }

  public TransactionData setAmount(Long amount) {
    return genClient.setOther(amount, "amount");
  }

  public Long getAvailableOfflineSpendingAmount() {
    return genClient.extractOther("availableOfflineSpendingAmount", Long.class);
  }

  public TransactionData setAvailableOfflineSpendingAmount(Long availableOfflineSpendingAmount) {
    return genClient.setOther(availableOfflineSpendingAmount, "availableOfflineSpendingAmount");
  }

  public Long getCashBackAmount() {
    return genClient.extractOther("cashBackAmount", Long.class);
  }

  public TransactionData setCashBackAmount(Long cashBackAmount) {
    return genClient.setOther(cashBackAmount, "cashBackAmount");
  }

  public CvmResult getCvmResult() {
    return genClient.extractEnum("cvmResult", CvmResult.class);
  }

  public TransactionData setCvmResult(CvmResult cvmResult) {
    return genClient.setOther(cvmResult, "cvmResult");
  }

  public String getErrorCode() {
    return genClient.extractOther("errorCode", String.class);
  }

  public TransactionData setErrorCode(String errorCode) {
    return genClient.setOther(errorCode, "errorCode");
  }

  public String getErrorText() {
    return genClient.extractOther("errorText", String.class);
  }

  public TransactionData setErrorText(String errorText) {
    return genClient.setOther(errorText, "errorText");
  }

  public String getGwContainer() {
    return genClient.extractOther("gwContainer", String.class);
  }

  public TransactionData setGwContainer(String gwContainer) {
    return genClient.setOther(gwContainer, "gwContainer");
  }

  public String getGwIssuerAuthenticationData() {
    return genClient.extractOther("gwIssuerAuthenticationData", String.class);
  }

  public TransactionData setGwIssuerAuthenticationData(String gwIssuerAuthenticationData) {
    return genClient.setOther(gwIssuerAuthenticationData, "gwIssuerAuthenticationData");
  }

  public String getGwIssuerAuthorizationResponseCode() {
    return genClient.extractOther("gwIssuerAuthorizationResponseCode", String.class);
  }

  public TransactionData setGwIssuerAuthorizationResponseCode(String gwIssuerAuthorizationResponseCode) {
    return genClient.setOther(gwIssuerAuthorizationResponseCode, "gwIssuerAuthorizationResponseCode");
  }

  public String getGwIssuerScriptTemplate1() {
    return genClient.extractOther("gwIssuerScriptTemplate1", String.class);
  }

  public TransactionData setGwIssuerScriptTemplate1(String gwIssuerScriptTemplate1) {
    return genClient.setOther(gwIssuerScriptTemplate1, "gwIssuerScriptTemplate1");
  }

  public String getGwIssuerScriptTemplate2() {
    return genClient.extractOther("gwIssuerScriptTemplate2", String.class);
  }

  public TransactionData setGwIssuerScriptTemplate2(String gwIssuerScriptTemplate2) {
    return genClient.setOther(gwIssuerScriptTemplate2, "gwIssuerScriptTemplate2");
  }

  public String getGwMessageControlField() {
    return genClient.extractOther("gwMessageControlField", String.class);
  }

  public TransactionData setGwMessageControlField(String gwMessageControlField) {
    return genClient.setOther(gwMessageControlField, "gwMessageControlField");
  }

  public GwTxResult getGwTxResult() {
    return genClient.extractEnum("gwTxResult", GwTxResult.class);
  }

  public TransactionData setGwTxResult(GwTxResult gwTxResult) {
    return genClient.setOther(gwTxResult, "gwTxResult");
  }

  public String getIccAdditionalTerminalCapabilities() {
    return genClient.extractOther("iccAdditionalTerminalCapabilities", String.class);
  }

  public TransactionData setIccAdditionalTerminalCapabilities(String iccAdditionalTerminalCapabilities) {
    return genClient.setOther(iccAdditionalTerminalCapabilities, "iccAdditionalTerminalCapabilities");
  }

  public String getIccAmountAuthorized() {
    return genClient.extractOther("iccAmountAuthorized", String.class);
  }

  public TransactionData setIccAmountAuthorized(String iccAmountAuthorized) {
    return genClient.setOther(iccAmountAuthorized, "iccAmountAuthorized");
  }

  public String getIccApplicationCryptogram() {
    return genClient.extractOther("iccApplicationCryptogram", String.class);
  }

  public TransactionData setIccApplicationCryptogram(String iccApplicationCryptogram) {
    return genClient.setOther(iccApplicationCryptogram, "iccApplicationCryptogram");
  }

  public String getIccApplicationIdentifierCard() {
    return genClient.extractOther("iccApplicationIdentifierCard", String.class);
  }

  public TransactionData setIccApplicationIdentifierCard(String iccApplicationIdentifierCard) {
    return genClient.setOther(iccApplicationIdentifierCard, "iccApplicationIdentifierCard");
  }

  public String getIccApplicationIdentifierTerminal() {
    return genClient.extractOther("iccApplicationIdentifierTerminal", String.class);
  }

  public TransactionData setIccApplicationIdentifierTerminal(String iccApplicationIdentifierTerminal) {
    return genClient.setOther(iccApplicationIdentifierTerminal, "iccApplicationIdentifierTerminal");
  }

  public String getIccApplicationInterchangeProfile() {
    return genClient.extractOther("iccApplicationInterchangeProfile", String.class);
  }

  public TransactionData setIccApplicationInterchangeProfile(String iccApplicationInterchangeProfile) {
    return genClient.setOther(iccApplicationInterchangeProfile, "iccApplicationInterchangeProfile");
  }

  public String getIccApplicationLabel() {
    return genClient.extractOther("iccApplicationLabel", String.class);
  }

  public TransactionData setIccApplicationLabel(String iccApplicationLabel) {
    return genClient.setOther(iccApplicationLabel, "iccApplicationLabel");
  }

  public String getIccApplicationPanSequenceNumber() {
    return genClient.extractOther("iccApplicationPanSequenceNumber", String.class);
  }

  public TransactionData setIccApplicationPanSequenceNumber(String iccApplicationPanSequenceNumber) {
    return genClient.setOther(iccApplicationPanSequenceNumber, "iccApplicationPanSequenceNumber");
  }

  public String getIccApplicationTransactionCounter() {
    return genClient.extractOther("iccApplicationTransactionCounter", String.class);
  }

  public TransactionData setIccApplicationTransactionCounter(String iccApplicationTransactionCounter) {
    return genClient.setOther(iccApplicationTransactionCounter, "iccApplicationTransactionCounter");
  }

  public String getIccApplicationUsageControl() {
    return genClient.extractOther("iccApplicationUsageControl", String.class);
  }

  public TransactionData setIccApplicationUsageControl(String iccApplicationUsageControl) {
    return genClient.setOther(iccApplicationUsageControl, "iccApplicationUsageControl");
  }

  public String getIccApplicationVersionNumber() {
    return genClient.extractOther("iccApplicationVersionNumber", String.class);
  }

  public TransactionData setIccApplicationVersionNumber(String iccApplicationVersionNumber) {
    return genClient.setOther(iccApplicationVersionNumber, "iccApplicationVersionNumber");
  }

  public String getIccCardholderName() {
    return genClient.extractOther("iccCardholderName", String.class);
  }

  public TransactionData setIccCardholderName(String iccCardholderName) {
    return genClient.setOther(iccCardholderName, "iccCardholderName");
  }

  public String getIccContainer() {
    return genClient.extractOther("iccContainer", String.class);
  }

  public TransactionData setIccContainer(String iccContainer) {
    return genClient.setOther(iccContainer, "iccContainer");
  }

  public String getIccCryptogramInformationData() {
    return genClient.extractOther("iccCryptogramInformationData", String.class);
  }

  public TransactionData setIccCryptogramInformationData(String iccCryptogramInformationData) {
    return genClient.setOther(iccCryptogramInformationData, "iccCryptogramInformationData");
  }

  public String getIccCvmResults() {
    return genClient.extractOther("iccCvmResults", String.class);
  }

  public TransactionData setIccCvmResults(String iccCvmResults) {
    return genClient.setOther(iccCvmResults, "iccCvmResults");
  }

  public String getIccInterfaceDeviceSerialNumber() {
    return genClient.extractOther("iccInterfaceDeviceSerialNumber", String.class);
  }

  public TransactionData setIccInterfaceDeviceSerialNumber(String iccInterfaceDeviceSerialNumber) {
    return genClient.setOther(iccInterfaceDeviceSerialNumber, "iccInterfaceDeviceSerialNumber");
  }

  public String getIccIssuerActionCodeDefault() {
    return genClient.extractOther("iccIssuerActionCodeDefault", String.class);
  }

  public TransactionData setIccIssuerActionCodeDefault(String iccIssuerActionCodeDefault) {
    return genClient.setOther(iccIssuerActionCodeDefault, "iccIssuerActionCodeDefault");
  }

  public String getIccIssuerActionCodeDenial() {
    return genClient.extractOther("iccIssuerActionCodeDenial", String.class);
  }

  public TransactionData setIccIssuerActionCodeDenial(String iccIssuerActionCodeDenial) {
    return genClient.setOther(iccIssuerActionCodeDenial, "iccIssuerActionCodeDenial");
  }

  public String getIccIssuerActionCodeOnline() {
    return genClient.extractOther("iccIssuerActionCodeOnline", String.class);
  }

  public TransactionData setIccIssuerActionCodeOnline(String iccIssuerActionCodeOnline) {
    return genClient.setOther(iccIssuerActionCodeOnline, "iccIssuerActionCodeOnline");
  }

  public String getIccIssuerApplicationData() {
    return genClient.extractOther("iccIssuerApplicationData", String.class);
  }

  public TransactionData setIccIssuerApplicationData(String iccIssuerApplicationData) {
    return genClient.setOther(iccIssuerApplicationData, "iccIssuerApplicationData");
  }

  public String getIccIssuerApplicationPreferredName() {
    return genClient.extractOther("iccIssuerApplicationPreferredName", String.class);
  }

  public TransactionData setIccIssuerApplicationPreferredName(String iccIssuerApplicationPreferredName) {
    return genClient.setOther(iccIssuerApplicationPreferredName, "iccIssuerApplicationPreferredName");
  }

  public String getIccIssuerCodeTableIndex() {
    return genClient.extractOther("iccIssuerCodeTableIndex", String.class);
  }

  public TransactionData setIccIssuerCodeTableIndex(String iccIssuerCodeTableIndex) {
    return genClient.setOther(iccIssuerCodeTableIndex, "iccIssuerCodeTableIndex");
  }

  public String getIccMaskedEmv57() {
    return genClient.extractOther("iccMaskedEmv57", String.class);
  }

  public TransactionData setIccMaskedEmv57(String iccMaskedEmv57) {
    return genClient.setOther(iccMaskedEmv57, "iccMaskedEmv57");
  }

  public String getIccMaskedEmv5A() {
    return genClient.extractOther("iccMaskedEmv5A", String.class);
  }

  public TransactionData setIccMaskedEmv5A(String iccMaskedEmv5A) {
    return genClient.setOther(iccMaskedEmv5A, "iccMaskedEmv5A");
  }

  public String getIccPosEntryModeCode() {
    return genClient.extractOther("iccPosEntryModeCode", String.class);
  }

  public TransactionData setIccPosEntryModeCode(String iccPosEntryModeCode) {
    return genClient.setOther(iccPosEntryModeCode, "iccPosEntryModeCode");
  }

  public String getIccTerminalCapabilities() {
    return genClient.extractOther("iccTerminalCapabilities", String.class);
  }

  public TransactionData setIccTerminalCapabilities(String iccTerminalCapabilities) {
    return genClient.setOther(iccTerminalCapabilities, "iccTerminalCapabilities");
  }

  public String getIccTerminalCountryCode() {
    return genClient.extractOther("iccTerminalCountryCode", String.class);
  }

  public TransactionData setIccTerminalCountryCode(String iccTerminalCountryCode) {
    return genClient.setOther(iccTerminalCountryCode, "iccTerminalCountryCode");
  }

  public String getIccTerminalType() {
    return genClient.extractOther("iccTerminalType", String.class);
  }

  public TransactionData setIccTerminalType(String iccTerminalType) {
    return genClient.setOther(iccTerminalType, "iccTerminalType");
  }

  public String getIccTransactionCategoryCode() {
    return genClient.extractOther("iccTransactionCategoryCode", String.class);
  }

  public TransactionData setIccTransactionCategoryCode(String iccTransactionCategoryCode) {
    return genClient.setOther(iccTransactionCategoryCode, "iccTransactionCategoryCode");
  }

  public String getIccTransactionCurrencyCode() {
    return genClient.extractOther("iccTransactionCurrencyCode", String.class);
  }

  public TransactionData setIccTransactionCurrencyCode(String iccTransactionCurrencyCode) {
    return genClient.setOther(iccTransactionCurrencyCode, "iccTransactionCurrencyCode");
  }

  public String getIccTransactionCurrencyExponent() {
    return genClient.extractOther("iccTransactionCurrencyExponent", String.class);
  }

  public TransactionData setIccTransactionCurrencyExponent(String iccTransactionCurrencyExponent) {
    return genClient.setOther(iccTransactionCurrencyExponent, "iccTransactionCurrencyExponent");
  }

  public String getIccTransactionDate() {
    return genClient.extractOther("iccTransactionDate", String.class);
  }

  public TransactionData setIccTransactionDate(String iccTransactionDate) {
    return genClient.setOther(iccTransactionDate, "iccTransactionDate");
  }

  public String getIccTransactionTime() {
    return genClient.extractOther("iccTransactionTime", String.class);
  }

  public TransactionData setIccTransactionTime(String iccTransactionTime) {
    return genClient.setOther(iccTransactionTime, "iccTransactionTime");
  }

  public String getIccTransactionType() {
    return genClient.extractOther("iccTransactionType", String.class);
  }

  public TransactionData setIccTransactionType(String iccTransactionType) {
    return genClient.setOther(iccTransactionType, "iccTransactionType");
  }

  public String getIccTsi() {
    return genClient.extractOther("iccTsi", String.class);
  }

  public TransactionData setIccTsi(String iccTsi) {
    return genClient.setOther(iccTsi, "iccTsi");
  }

  public String getIccTvr() {
    return genClient.extractOther("iccTvr", String.class);
  }

  public TransactionData setIccTvr(String iccTvr) {
    return genClient.setOther(iccTvr, "iccTvr");
  }

  public String getIccUnpredictableNumber() {
    return genClient.extractOther("iccUnpredictableNumber", String.class);
  }

  public TransactionData setIccUnpredictableNumber(String iccUnpredictableNumber) {
    return genClient.setOther(iccUnpredictableNumber, "iccUnpredictableNumber");
  }

  public String getKsn() {
    return genClient.extractOther("ksn", String.class);
  }

  public TransactionData setKsn(String ksn) {
    return genClient.setOther(ksn, "ksn");
  }

  public String getMaskedManualPan() {
    return genClient.extractOther("maskedManualPan", String.class);
  }

  public TransactionData setMaskedManualPan(String maskedManualPan) {
    return genClient.setOther(maskedManualPan, "maskedManualPan");
  }

  public String getMsrContainer() {
    return genClient.extractOther("msrContainer", String.class);
  }

  public TransactionData setMsrContainer(String msrContainer) {
    return genClient.setOther(msrContainer, "msrContainer");
  }

  public String getMsrMaskedTrack1() {
    return genClient.extractOther("msrMaskedTrack1", String.class);
  }

  public TransactionData setMsrMaskedTrack1(String msrMaskedTrack1) {
    return genClient.setOther(msrMaskedTrack1, "msrMaskedTrack1");
  }

  public String getMsrMaskedTrack2() {
    return genClient.extractOther("msrMaskedTrack2", String.class);
  }

  public TransactionData setMsrMaskedTrack2(String msrMaskedTrack2) {
    return genClient.setOther(msrMaskedTrack2, "msrMaskedTrack2");
  }

  public String getPinBlock() {
    return genClient.extractOther("pinBlock", String.class);
  }

  public TransactionData setPinBlock(String pinBlock) {
    return genClient.setOther(pinBlock, "pinBlock");
  }

  public String getPinBlockContainer() {
    return genClient.extractOther("pinBlockContainer", String.class);
  }

  public TransactionData setPinBlockContainer(String pinBlockContainer) {
    return genClient.setOther(pinBlockContainer, "pinBlockContainer");
  }

  public String getPinBlockKsn() {
    return genClient.extractOther("pinBlockKsn", String.class);
  }

  public TransactionData setPinBlockKsn(String pinBlockKsn) {
    return genClient.setOther(pinBlockKsn, "pinBlockKsn");
  }

  public ServiceCode1 getServiceCode1() {
    return genClient.extractEnum("serviceCode1", ServiceCode1.class);
  }

  public TransactionData setServiceCode1(ServiceCode1 serviceCode1) {
    return genClient.setOther(serviceCode1, "serviceCode1");
  }

  public ServiceCode2 getServiceCode2() {
    return genClient.extractEnum("serviceCode2", ServiceCode2.class);
  }

  public TransactionData setServiceCode2(ServiceCode2 serviceCode2) {
    return genClient.setOther(serviceCode2, "serviceCode2");
  }

  public ServiceCode3 getServiceCode3() {
    return genClient.extractEnum("serviceCode3", ServiceCode3.class);
  }

  public TransactionData setServiceCode3(ServiceCode3 serviceCode3) {
    return genClient.setOther(serviceCode3, "serviceCode3");
  }

  public String getSred() {
    return genClient.extractOther("sred", String.class);
  }

  public TransactionData setSred(String sred) {
    return genClient.setOther(sred, "sred");
  }

  public String getSredContainer() {
    return genClient.extractOther("sredContainer", String.class);
  }

  public TransactionData setSredContainer(String sredContainer) {
    return genClient.setOther(sredContainer, "sredContainer");
  }

  public Long getTipAmount() {
    return genClient.extractOther("tipAmount", Long.class);
  }

  public TransactionData setTipAmount(Long tipAmount) {
    return genClient.setOther(tipAmount, "tipAmount");
  }

  public String getTransArmorContainer() {
    return genClient.extractOther("transArmorContainer", String.class);
  }

  public TransactionData setTransArmorContainer(String transArmorContainer) {
    return genClient.setOther(transArmorContainer, "transArmorContainer");
  }

  public String getTransArmorEncryptedTrack1() {
    return genClient.extractOther("transArmorEncryptedTrack1", String.class);
  }

  public TransactionData setTransArmorEncryptedTrack1(String transArmorEncryptedTrack1) {
    return genClient.setOther(transArmorEncryptedTrack1, "transArmorEncryptedTrack1");
  }

  public String getTransArmorEncryptedTrack2() {
    return genClient.extractOther("transArmorEncryptedTrack2", String.class);
  }

  public TransactionData setTransArmorEncryptedTrack2(String transArmorEncryptedTrack2) {
    return genClient.setOther(transArmorEncryptedTrack2, "transArmorEncryptedTrack2");
  }

  public String getTransArmorKey() {
    return genClient.extractOther("transArmorKey", String.class);
  }

  public TransactionData setTransArmorKey(String transArmorKey) {
    return genClient.setOther(transArmorKey, "transArmorKey");
  }

  public String getTransArmorKeyId() {
    return genClient.extractOther("transArmorKeyId", String.class);
  }

  public TransactionData setTransArmorKeyId(String transArmorKeyId) {
    return genClient.setOther(transArmorKeyId, "transArmorKeyId");
  }

  public String getTransactionDate() {
    return genClient.extractOther("transactionDate", String.class);
  }

  public TransactionData setTransactionDate(String transactionDate) {
    return genClient.setOther(transactionDate, "transactionDate");
  }

  public String getTransactionTime() {
    return genClient.extractOther("transactionTime", String.class);
  }

  public TransactionData setTransactionTime(String transactionTime) {
    return genClient.setOther(transactionTime, "transactionTime");
  }

  public ErrorCode getTxError() {
    return genClient.extractEnum("txError", ErrorCode.class);
  }

  public TransactionData setTxError(ErrorCode txError) {
    return genClient.setOther(txError, "txError");
  }

  public TxResult getTxResult() {
    return genClient.extractEnum("txResult", TxResult.class);
  }

  public TransactionData setTxResult(TxResult txResult) {
    return genClient.setOther(txResult, "txResult");
  }

  @Override
  protected GenericClient getGenericClient() {
    return genClient;
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }
}
