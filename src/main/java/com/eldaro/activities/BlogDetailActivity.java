/*
 * Shows one blog entry taken from a HashMap serialized as "blog_data" inside the "data" bundle
 * extra. It fills the title, category, date and author views, then renders "long_description" as
 * HTML in the webview field inherited from WebActivity before applying that class's settings.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldaro.R;

import java.util.HashMap;

public class BlogDetailActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_detail);
        // Without a "data" extra, only the empty layout is shown.
        if (getIntent().hasExtra("data")) {
            HashMap<String, String> blogData = (HashMap<String, String>) getIntent().getExtras().getBundle("data").getSerializable("blog_data");
            TextView titleView = findViewById(R.id.title);
            titleView.setText(blogData.get("title"));
            TextView categoryView = findViewById(R.id.category);
            categoryView.setText(blogData.get("cat_name"));
            TextView dateView = findViewById(R.id.date);
            dateView.setText(blogData.get("creation_date"));
            TextView authorView = findViewById(R.id.auther);
            authorView.setText(blogData.get("author_name"));

            webview = findViewById(R.id.long_des);
            // The HTML is passed as a string with a null base URL and no history URL.
            webview.loadDataWithBaseURL(null, blogData.get("long_description"), "text/html", "utf-8", null);

            setWebViewSettings();
        }
    }


}
