// Stands in for the platform SDK: model CardTransaction, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

import java.util.Map;

public class CardTransaction extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<CardTransaction> CREATOR = new Parcelable.Creator<CardTransaction>() {
    @Override
    public CardTransaction createFromParcel(Parcel in) {
      CardTransaction tmp = new CardTransaction(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(CardTransaction.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public CardTransaction[] newArray(int size) {
      return new CardTransaction[size];
    }
  };

  public static final JSONifiable.Creator<CardTransaction> JSON_CREATOR = new JSONifiable.Creator<CardTransaction>() {
    @Override
    public CardTransaction create(JSONObject jsonObject) {
      return new CardTransaction(jsonObject);
    }
  };

  private final GenericClient<CardTransaction> genClient = new GenericClient<CardTransaction>(this);

  public CardTransaction() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public CardTransaction(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public CardType getCardType() {
    return genClient.extractEnum("cardType", CardType.class);
  }

  public CardTransaction setCardType(CardType cardType) {
    return genClient.setOther(cardType, "cardType");
  }

  public CardEntryType getEntryType() {
    return genClient.extractEnum("entryType", CardEntryType.class);
  }

  public CardTransaction setEntryType(CardEntryType entryType) {
    return genClient.setOther(entryType, "entryType");
  }

  public String getLast4() {
    return genClient.extractOther("last4", String.class);
  }

  public CardTransaction setLast4(String last4) {
    return genClient.setOther(last4, "last4");
  }

  public CardTransaction setType(CardTransactionType type) {
    return genClient.setOther(type, "type");
  }

  public CardTransaction setAuthCode(String authCode) {
    return genClient.setOther(authCode, "authCode");
  }

  public CardTransaction setReferenceId(String referenceId) {
    return genClient.setOther(referenceId, "referenceId");
  }

  public CardTransaction setTransactionNo(String transactionNo) {
    return genClient.setOther(transactionNo, "transactionNo");
  }

  public CardTransaction setState(CardTransactionState state) {
    return genClient.setOther(state, "state");
  }

  public Map<String, String> getExtra() {
    return genClient.extractMap("extra");
  }

  public CardTransaction setExtra(Map<String, String> extra) {
    return genClient.setOther(extra, "extra");
  }

  public boolean isNotNullExtra() {
    return genClient.isNotNull("extra");
  }

  public AVSResult getAvsResult() {
    return genClient.extractEnum("avsResult", AVSResult.class);
  }

  public CardTransaction setAvsResult(AVSResult avsResult) {
    return genClient.setOther(avsResult, "avsResult");
  }

  public String getCardholderName() {
    return genClient.extractOther("cardholderName", String.class);
  }

  public CardTransaction setCardholderName(String cardholderName) {
    return genClient.setOther(cardholderName, "cardholderName");
  }

  public CardTransaction setToken(String token) {
    return genClient.setOther(token, "token");
  }

  public CardTransaction setVaultedCard(VaultedCard vaultedCard) {
    return genClient.setOther(vaultedCard, "vaultedCard");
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
