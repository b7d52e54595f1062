/*
 * Shows a web page inside a Compose layout as a read-only view. A remembered WebView state drives
 * an accompanist WebView, which is set up when it is created with JavaScript, fixed zoom and a
 * transparent background. A custom WebViewClient injects a script after each finished load: it
 * disables form controls and links, hides footer-like elements and trims trailing empty content.
 * The same client refuses every navigation request. On top of the WebView, the same Box shows a
 * loader while the state reports Loading, and a text message once loading has finished with errors
 * recorded for the request.
 */
package com.belrobex.tv.ui.compose.component

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belrobex.tv.meetings.ui.compose.components.LoaderState
import com.belrobex.tv.ui.compose.resources.Body1
import com.belrobex.tv.ui.compose.resources.textStrong

import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState

@Composable
fun LoadWebView(
    url: String
) {
    // The state is remembered across recompositions with the url as its input. It is the one
    // source the WebView loads from, and both overlays below read its loadingState and
    // errorsForCurrentRequest.
    val webViewState = rememberWebViewState(url)

    // The transparent Box background and the WebView's own transparent background let whatever
    // lies behind this composable show through the parts the page leaves uncovered. clipToBounds
    // keeps web content from drawing outside the Box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .clipToBounds(),
    ) {
        // Because captureBackPresses is false, the back key does not step back through the
        // WebView's history and is left to the rest of the screen.
        WebView(
            state = webViewState,
            modifier = Modifier.fillMaxSize(),
            captureBackPresses = false,
            onCreated = { webView ->
                with(webView.settings) {
                    // JavaScript must be on for the javascript: URL loaded in onPageFinished to
                    // run, as well as for the page's own scripts.
                    javaScriptEnabled = true // Enable JavaScript
                    // Page scripts that use localStorage or sessionStorage depend on this setting.
                    domStorageEnabled = true // Enable DOM storage

                    // Zoom settings - disable zooming
                    loadWithOverviewMode = true
                    // With both wide viewport and overview mode on, a page is laid out at its
                    // viewport width and then scaled to fit the view's width. This fit is the only
                    // scaling left, since user zoom is turned off below.
                    useWideViewPort = true
                    builtInZoomControls = false // Disable zoom controls
                    displayZoomControls = false // Hide zoom buttons
                    // Together with the two control flags above, this leaves the user no pinch or
                    // button zoom.
                    setSupportZoom(false) // Disable zooming
                    // Text is rendered at 100 percent of the size the page sets, with no extra
                    // text scaling.
                    textZoom = 100 // Default text size
                    // Any text the page sets smaller than 14 is drawn at 14.
                    minimumFontSize = 14 // Minimum font size
                }

                // Enable scrolling
                webView.isVerticalScrollBarEnabled = true
                webView.isHorizontalScrollBarEnabled = true

                // Transparent background
                webView.setBackgroundColor(android.graphics.Color.TRANSPARENT)

                webView.webViewClient = object : WebViewClient() {
                    // Runs the script below once per finished page load by loading it as a
                    // javascript: URL. The script disables each button, input, textarea and select
                    // and makes them ignore pointer events, and gives forms an onsubmit and links
                    // an onclick that return false. It then adds a style element that repeats
                    // these rules with !important, strips link styling and hides footer-like
                    // elements. Those selectors match substrings case-insensitively, so a class
                    // such as "footnote" or an id such as "Foot1" is hidden too.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        // Next the script walks back from the last body child, removing each text
                        // or element node whose text is empty after trimming, and stops at the
                        // first node with text. A trailing element holding only an image is
                        // therefore removed too. It then removes the last ten br elements in the
                        // whole document, wherever they sit: with 25 it removes indices 24 down to
                        // 15, and with 3 it removes all three. The loops only reach elements
                        // present at load time, while the style rules also match elements added
                        // later.
                        super.onPageFinished(view, url)

                        // Inject CSS and JavaScript to disable all interactive elements and hide the footer
                        view?.loadUrl(
                            "javascript:(function() {\n" +
                            "    // Disable all buttons\n" +
                            "    var buttons = document.getElementsByTagName('button');\n" +
                            "    for (var i = 0; i < buttons.length; i++) {\n" +
                            "        buttons[i].disabled = true;\n" +
                            "        buttons[i].style.pointerEvents = 'none';\n" +
                            "        buttons[i].style.cursor = 'default';\n" +
                            "        buttons[i].style.opacity = '0.6';\n" +
                            "    }\n" +
                            "\n" +
                            "    // Disable all input elements\n" +
                            "    var inputs = document.getElementsByTagName('input');\n" +
                            "    for (var i = 0; i < inputs.length; i++) {\n" +
                            "        inputs[i].disabled = true;\n" +
                            "        inputs[i].style.pointerEvents = 'none';\n" +
                            "        inputs[i].style.cursor = 'default';\n" +
                            "    }\n" +
                            "\n" +
                            "    // Disable all textareas\n" +
                            "    var textareas = document.getElementsByTagName('textarea');\n" +
                            "    for (var i = 0; i < textareas.length; i++) {\n" +
                            "        textareas[i].disabled = true;\n" +
                            "        textareas[i].style.pointerEvents = 'none';\n" +
                            "        textareas[i].style.cursor = 'default';\n" +
                            "    }\n" +
                            "\n" +
                            "    // Disable all select dropdowns\n" +
                            "    var selects = document.getElementsByTagName('select');\n" +
                            "    for (var i = 0; i < selects.length; i++) {\n" +
                            "        selects[i].disabled = true;\n" +
                            "        selects[i].style.pointerEvents = 'none';\n" +
                            "        selects[i].style.cursor = 'default';\n" +
                            "    }\n" +
                            "\n" +
                            "    // Disable all forms\n" +
                            "    var forms = document.getElementsByTagName('form');\n" +
                            "    for (var i = 0; i < forms.length; i++) {\n" +
                            "        forms[i].onsubmit = function() { return false; };\n" +
                            "        forms[i].style.pointerEvents = 'none';\n" +
                            "    }\n" +
                            "\n" +
                            "    // Disable all links\n" +
                            "    var links = document.getElementsByTagName('a');\n" +
                            "    for (var i = 0; i < links.length; i++) {\n" +
                            "        links[i].onclick = function() { return false; };\n" +
                            "        links[i].style.pointerEvents = 'none';\n" +
                            "        links[i].style.cursor = 'default';\n" +
                            "    }\n" +
                            "\n" +
                            "    // Add CSS to disable all interactive elements, style links as text, and hide footer\n" +
                            "    var style = document.createElement('style');\n" +
                            "    style.innerHTML = `\n" +
                            "        a, a:link, a:visited, a:hover, a:active {\n" +
                            "            color: inherit !important;\n" +
                            "            text-decoration: none !important;\n" +
                            "            cursor: default !important;\n" +
                            "            pointer-events: none !important;\n" +
                            "        }\n" +
                            "        button, input, textarea, select {\n" +
                            "            pointer-events: none !important;\n" +
                            "            cursor: default !important;\n" +
                            "        }\n" +
                            "        button {\n" +
                            "            opacity: 0.6 !important;\n" +
                            "        }\n" +
                            "        /* Hide footer elements - aggressive selectors */\n" +
                            "        footer,\n" +
                            "        [class*=\"footer\" i],\n" +
                            "        [id*=\"footer\" i],\n" +
                            "        [class*=\"foot\" i],\n" +
                            "        [id*=\"foot\" i],\n" +
                            "        .footer,\n" +
                            "        #footer,\n" +
                            "        div[class*=\"footer\" i],\n" +
                            "        div[id*=\"footer\" i],\n" +
                            "        section[class*=\"footer\" i],\n" +
                            "        section[id*=\"footer\" i] {\n" +
                            "            display: none !important;\n" +
                            "            visibility: hidden !important;\n" +
                            "            height: 0 !important;\n" +
                            "            max-height: 0 !important;\n" +
                            "            overflow: hidden !important;\n" +
                            "            margin: 0 !important;\n" +
                            "            padding: 0 !important;\n" +
                            "            opacity: 0 !important;\n" +
                            "        }\n" +
                            "        /* Remove excessive bottom padding/margin */\n" +
                            "        body {\n" +
                            "            padding-bottom: 0 !important;\n" +
                            "            margin-bottom: 0 !important;\n" +
                            "        }\n" +
                            "        /* Hide last empty elements that might be footer placeholders */\n" +
                            "        body > *:last-child:empty,\n" +
                            "        body > div:last-child:empty,\n" +
                            "        body > section:last-child:empty {\n" +
                            "            display: none !important;\n" +
                            "        }\n" +
                            "    `;\n" +
                            "    document.head.appendChild(style);\n" +
                            "\n" +
                            "    // Remove trailing whitespace/empty nodes at the end of body\n" +
                            "    var body = document.body;\n" +
                            "    if (body) {\n" +
                            "        var lastChild = body.lastChild;\n" +
                            "        while (lastChild) {\n" +
                            "            if (lastChild.nodeType === 3 && !lastChild.textContent.trim()) {\n" +
                            "                // Remove empty text nodes\n" +
                            "                var toRemove = lastChild;\n" +
                            "                lastChild = lastChild.previousSibling;\n" +
                            "                body.removeChild(toRemove);\n" +
                            "            } else if (lastChild.nodeType === 1 && !lastChild.textContent.trim()) {\n" +
                            "                // Remove empty element nodes\n" +
                            "                var toRemove = lastChild;\n" +
                            "                lastChild = lastChild.previousSibling;\n" +
                            "                body.removeChild(toRemove);\n" +
                            "            } else {\n" +
                            "                break;\n" +
                            "            }\n" +
                            "        }\n" +
                            "    }\n" +
                            "\n" +
                            "    // Remove all <br> tags at the end\n" +
                            "    var brs = document.querySelectorAll('br');\n" +
                            "    for (var i = brs.length - 1; i >= Math.max(0, brs.length - 10); i--) {\n" +
                            "        if (brs[i]) brs[i].remove();\n" +
                            "    }\n" +
                            "})()"
                        )
                    }

                    // Returning true tells the WebView the request was handled, and nothing here
                    // loads it. Taps and script-driven navigation therefore leave the current page
                    // in place.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?,
                    ): Boolean {
                        // Prevent navigation away from the loaded URL
                        return true
                    }

                    // The older string-based form of the callback gets the same true result, so
                    // navigation is blocked through both call paths.
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        // Prevent navigation away from the loaded URL
                        return true
                    }
                }
            },
        )

        // Because it is drawn after the WebView in the same Box, the loader sits on top of the
        // page, but only while the state is Loading.
        if (webViewState.loadingState is LoadingState.Loading) {
            LoaderState(isVisible = true, color = Color.Transparent)
        }

        // The message needs both Finished and at least one recorded error. A failed load shows it,
        // while a successful load or one still in progress does not. Since Loading and Finished
        // are distinct states, the loader and the message never appear together.
        if (webViewState.loadingState is LoadingState.Finished && webViewState.errorsForCurrentRequest.isNotEmpty()) {
            // The message is centred in the Box over the WebView, with 24 dp of padding around it.
            Text(
                text = "Failed to load content",
                modifier = Modifier
                    .align(alignment = Alignment.Center)
                    .padding(24.dp),
                color = textStrong,
                style = Body1
            )
        }
    }
}
