package com.calvotro.common2.receipt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.calvotro.common.R;
import com.calvotro.common2.CommonActivity;

/**
 * This class displays a receipt using the webview.
 */
public class WebReceiptActivity extends CommonActivity {

  private static final String EXTRA_TYPE = "type";
  private static final String EXTRA_ID = "id";

  private enum Type {
    ORDER,
    PAYMENT,
    REFUND,
    CREDIT
  }

  private WebView webView;
  private Button doneButton;

  private Type type;
  private String id;

  /**
   * Builds a url for the specified order and displays it on a webview.
   * @param context used to startActivity.
   * @param orderId id of the order.
   */
  public static void showOrder(Context context, String orderId) {
    show(context, Type.ORDER, orderId);
  }

  /**
   * Builds a url for the specified payment and displays it on a webview.
   * @param context used to startActivity.
   * @param paymentId id of the payment.
   */
  public static void showPayment(Context context, String paymentId) {
    show(context, Type.PAYMENT, paymentId);
  }

  /**
   * Builds a url for the specified refund and displays it on a webview.
   * @param context used to startActivity.
   * @param refundId id of the refund.
   */
  public static void showRefund(Context context, String refundId) {
    show(context, Type.REFUND, refundId);
  }

  /**
   * Builds a url for the specified credit and displays it on a webview.
   * @param context used to startActivity.
   * @param creditId id of the credit.
   */
  public static void showCredit(Context context, String creditId) {
    show(context, Type.CREDIT, creditId);
  }

  private static void show(Context context, Type type, String id) {
    Intent intent = new Intent(context, WebReceiptActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(EXTRA_TYPE, type);
    intent.putExtra(EXTRA_ID, id);
    context.startActivity(intent);
  }

  /** {@inheritDoc} */
  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setContentView(R.layout.activity_webreceipt);

    webView = (WebView) findViewById(R.id.web_view);
    webView.setWebViewClient(new WebViewClient());

    doneButton = (Button) findViewById(R.id.done_button);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    type = (Type) getIntent().getSerializableExtra(EXTRA_TYPE);
    id = getIntent().getStringExtra(EXTRA_ID);
  }

  /** {@inheritDoc} */
  @Override
  protected boolean onSetupComplete() {
    if (!super.onSetupComplete()) {
      return false;
    }

    String baseWebUrl = getClover().getBaseWebUrl();
    WebReceiptUrl webReceiptUrl = new WebReceiptUrl(this, baseWebUrl);
    String url;
    switch(type) {
      case PAYMENT:
        url = webReceiptUrl.getPayment(id);
        break;
      case REFUND:
        url = webReceiptUrl.getRefund(id);
        break;
      case CREDIT:
        url = webReceiptUrl.getCredit(id);
        break;
      default:
        url = webReceiptUrl.getOrder(id);
    }
    webView.loadUrl(url);
    return true;
  }
}
