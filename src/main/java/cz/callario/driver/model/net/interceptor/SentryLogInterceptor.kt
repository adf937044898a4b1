/*
 * Intercepts every OkHttp call to report it to Sentry. When a span is active, the call runs in a
 * child span, and hosts in the configured tracing origins get trace headers. The HTTP breadcrumb
 * is built in finally, so it is recorded for both success and IOException. It carries the
 * duration, body sizes when known, and the connection type, with mobile data type on cellular.
 * Span status follows the HTTP code, or INTERNAL_ERROR when an IOException is rethrown.
 */
package cz.callario.driver.model.net.interceptor

import android.content.Context
import android.net.ConnectivityManager
import cz.callario.driver.core.utils.NetworkState
import cz.callario.driver.core.utils.getMobileDataType
import cz.callario.driver.core.utils.getNetworkState
import io.sentry.Breadcrumb
import io.sentry.HubAdapter
import io.sentry.IHub
import io.sentry.SpanStatus
import io.sentry.TracingOrigins
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

class SentryLogInterceptor(context: Context) : Interceptor {

  companion object {
    private const val KEY_DURATION = "duration"
    private const val KEY_REQUEST_BODY_SIZE = "request-body-size"
    private const val KEY_RESPONSE_BODY_SIZE = "response-body-size"
    private const val KEY_CONNECTION = "connection"
    private const val KEY_MOBILE_DATA_TYPE = "mobile-data-type"
  }

  private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  private val hub: IHub = HubAdapter.getInstance()

  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    var request = chain.request()
    val url = request.url.toString()
    val method = request.method
    var response: Response? = null

    // Without an active span, span is null: no headers are added and no span finishes, but the
    // breadcrumb is still recorded.
    val parentSpan = hub.span
    var responseCode: Int? = null
    val span = parentSpan?.startChild("http.client", "$method $url")

    val start = System.nanoTime()
    try {
      val requestBuilder = request.newBuilder()
      // Only URLs matching tracingOrigins receive trace headers.
      if (span != null && TracingOrigins.contain(hub.options.tracingOrigins, request.url.toString())) {
        val sentryTraceHeader = span.toSentryTrace()
        requestBuilder.addHeader(sentryTraceHeader.name, sentryTraceHeader.value)
        val traceStateHeader = span.toTraceStateHeader()
        traceStateHeader?.let {
          requestBuilder.addHeader(it.name, it.value)
        }
      }
      // The request is rebuilt even with no headers added; reassigning it lets finally describe
      // the request actually sent.
      request = requestBuilder.build()

      response = chain.proceed(request)
      responseCode = response.code
      span?.status = SpanStatus.fromHttpStatusCode(responseCode)
    } catch (e: IOException) {
      span?.throwable = e
      span?.status = SpanStatus.INTERNAL_ERROR
      throw e
    } finally {
      // Covers header setup and the whole proceed call, truncated: 1,500,000 ns elapsed records 1
      // ms.
      val millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
      span?.finish()
      // responseCode stays null if proceed threw, so the breadcrumb has no status code.
      val breadcrumb = Breadcrumb.http(request.url.toString(), request.method, responseCode).apply {
        setData(KEY_DURATION, millis)

        request.body?.contentLength()?.ifHasValidLength {
          setData(KEY_REQUEST_BODY_SIZE, it)
        }

        // On failure response is null, so no response size is recorded.
        response?.body?.contentLength().ifHasValidLength {
          setData(KEY_RESPONSE_BODY_SIZE, it)
        }

        val networkState = connectivityManager.getNetworkState()
        setData(KEY_CONNECTION, networkState)
        if (networkState == NetworkState.CONNECTED_MOBILE) {
          setData(KEY_MOBILE_DATA_TYPE, connectivityManager.getMobileDataType())
        }
      }
      hub.addBreadcrumb(breadcrumb)
    }
    // This is reached only after proceed returned, because the IOException path rethrows, so
    // response is set here.
    return response!!
  }

  /**
   * Skips null (no body or no response) and -1, which OkHttp uses for an unknown length.
   */
  private fun Long?.ifHasValidLength(fn: (Long) -> Unit) {
    if (this != null && this != -1L) {
      fn(this)
    }
  }
}
