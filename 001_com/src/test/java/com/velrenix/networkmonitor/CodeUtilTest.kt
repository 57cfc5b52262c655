/*
 * Pins how CodeUtil refines a generic 480 into a specific code. fetchCode chooses by exception
 * type, and it treats an IOException whose message is exactly "Canceled" as 1050.
 * fetchCronetException chooses by the NetworkException error code and falls back to 1050 only when
 * the cancel flag is set and nothing else matched. Both return any starting code other than 480
 * untouched.
 */
package com.velrenix.networkmonitor

import android.os.ParcelFileDescriptor
import android.util.Base64DataException
import android.util.MalformedJsonException
import java.io.CharConversionException
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InvalidClassException
import java.io.SyncFailedException
import java.io.UTFDataFormatException
import java.io.UnsupportedEncodingException
import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.nio.channels.AsynchronousCloseException
import java.nio.channels.FileLockInterruptionException
import java.nio.charset.MalformedInputException
import java.nio.charset.UnmappableCharacterException
import java.util.InvalidPropertiesFormatException
import java.util.jar.JarException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException
import org.apache.http.conn.ConnectTimeoutException
import org.chromium.net.NetworkException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CodeUtilTest {

    /**
     * A NetworkException whose getErrorCode returns the given number; the other overrides only
     * satisfy the abstract class.
     */
    private class CronetError(private val code: Int) : NetworkException("cronet", null) {
        override fun getErrorCode() = code
        override fun getCronetInternalErrorCode() = 0
        override fun immediatelyRetryable() = false
    }

    @Test
    fun code480IsRefinedByExceptionTypeAndCanceledMessage() {
        // Sibling SocketException types such as ConnectException, BindException and
        // PortUnreachableException each get their own code, so the lookup tells exact subclasses
        // apart. The 500 inside HttpRetryException is that exception's own field, not the input
        // code. The message match is case-sensitive, so "canceled" and null both stay 480.
        val cases = listOf<Pair<IOException?, Int>>(
            SocketTimeoutException() to 1008, UnknownHostException() to 1005,
            NoRouteToHostException() to 1006, ProtocolException() to 1007,
            SSLHandshakeException("x") to 1009, ConnectException() to 1011,
            BindException() to 1045, PortUnreachableException() to 1012,
            ConnectTimeoutException() to 1013, SSLKeyException("x") to 1014,
            SSLPeerUnverifiedException("x") to 1015, SSLProtocolException("x") to 1016,
            FileSystemException(File("f")) to 1017, InvalidClassException("x") to 1018,
            AsynchronousCloseException() to 1019, MalformedInputException(1) to 1043,
            UnmappableCharacterException(1) to 1044, JarException() to 1022,
            CharConversionException() to 1023, Base64DataException("x") to 1024,
            ConnectionShutdownException() to 1025, EOFException() to 1027,
            ParcelFileDescriptor.FileDescriptorDetachedException() to 1028,
            FileLockInterruptionException() to 1029, FileNotFoundException() to 1030,
            HttpRetryException("x", 500) to 1031, InvalidPropertiesFormatException("x") to 1033,
            MalformedJsonException("x") to 1034, MalformedURLException() to 1035,
            StreamResetException(okhttp3.internal.http2.ErrorCode.CANCEL) to 1037,
            SyncFailedException("x") to 1038, UTFDataFormatException() to 1039,
            UnknownServiceException() to 1040, UnsupportedEncodingException() to 1042,
            IOException("Canceled") to 1050, IOException("canceled") to 480, null to 480
        )
        // Each case passes 480, and the assertion message is the exception's toString, so a
        // failure names the type.
        cases.forEach { (e, code) -> assertEquals("$e", code, CodeUtil.fetchCode(480, e)) }
        // A starting code other than 480 wins even over a mappable exception.
        assertEquals(500, CodeUtil.fetchCode(500, SocketTimeoutException()))
    }

    @Test
    fun cronetCodesAreRefinedAndCancelOnlyCountsWhenUnmapped() {
        // Error codes 1 to 10 each map to their own code. The flag is false here, so only the
        // error code decides.
        val mapped = mapOf(1 to 1005, 2 to 1020, 3 to 1049, 4 to 1008, 5 to 1046,
            6 to 1013, 7 to 1047, 8 to 1048, 9 to 1006, 10 to 1007)
        mapped.forEach { (cronet, code) ->
            assertEquals("$cronet", code, CodeUtil.fetchCronetException(480, CronetError(cronet), false))
        }
        // With the flag set, a mapped error code still wins: 4 gives 1008, not 1050.
        assertEquals(1008, CodeUtil.fetchCronetException(480, CronetError(4), true))
        // 11 is unmapped, so the flag decides: set gives 1050, clear leaves 480.
        assertEquals(1050, CodeUtil.fetchCronetException(480, CronetError(11), true))
        assertEquals(480, CodeUtil.fetchCronetException(480, CronetError(11), false))
        // With no exception at all, a set flag still yields 1050.
        assertEquals(1050, CodeUtil.fetchCronetException(480, null, true))
        // 404 is not 480, so neither the error code nor the flag changes it.
        assertEquals(404, CodeUtil.fetchCronetException(404, CronetError(1), true))
    }
}
