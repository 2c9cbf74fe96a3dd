/*
 * Displays an HTML page in a WebView with JavaScript enabled and zoom turned off. onCreate reads
 * the extras "page_html" and "page_content" and treats page content containing "DOCTYPE HTML" as a
 * complete page. onResume then calls loadPage, which loads the complete page when one is set and
 * otherwise inserts the content into the template returned by AppUtils.readInfoHtml.
 */
package cz.solvivel.roche;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cz.tordaren.uitoolkit.BaseActivity;
import cz.tordaren.uitoolkit.FilterImageView;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	private String pageContent;

	private String pageHtml;

	private FilterImageView closeButton;

	public void loadPage() {

		// Templated into a local, so a later resume wraps the extra once more, not the page.
		String content = AppUtils.replacePlaceholder(AppUtils.readInfoHtml(this), pageContent);

		// A non-empty pageHtml wins. The template is loaded only when no full page is set, and
		// nothing is loaded when both are empty.
		if (webView != null && !TextUtils.isEmpty(pageHtml)) {
			webView.loadDataWithBaseURL("http://content.example", pageHtml, "text/html", "utf-8", "http://content.example");
		} else if (webView != null && !TextUtils.isEmpty(content)) {
			webView.loadDataWithBaseURL("http://content.example", content, "text/html", "utf-8", "http://content.example");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
			case R.id.btnCloseExt:
				finish();
				break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		Intent intent = getIntent();

		if (intent.getExtras().containsKey("page_content")) {
			pageContent = intent.getExtras().getString("page_content");
		}
		if (intent.getExtras().containsKey("page_html")) {
			pageHtml = intent.getExtras().getString("page_html");
		}

		if (!TextUtils.isEmpty(pageContent)) {
			// The check is case-sensitive, so content written with a lowercase doctype is wrapped
			// in the template instead.
			boolean isHtml = pageContent.contains("DOCTYPE HTML");
			if (isHtml) {
				pageHtml = pageContent;
			}
		}

		bindClick(R.id.btnCloseExt, this);

		closeButton = (FilterImageView) findViewById(R.id.btnCloseExt);

		webView = (WebView) findViewById(R.id.web);
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);

			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
		}

		if (closeButton != null) {
			closeButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The page is reloaded on every resume from the stored strings.
		loadPage();

	}

}
