package com.velrenix.networkmonitor.trace

import android.util.Log
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Proxy
import java.util.Collections
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor
import okhttp3.Response

class TraceIdInterceptor : Interceptor {

    companion object{
        private const val INCR_MIN = 100000
        private const val INCR_MAX = 999999
        private val random = Random()

        fun toHexStr(i: Long): String {
            return toUnsignedString0(i, 4)
        }

        /**
         * all possible chars for representing a number as a String
         */
        private val digits = charArrayOf('0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
                'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z')

        fun toUnsignedString0(number: Long, shift: Int): String {
            // Left-pads to 16 chars, enough for any Long at shift 4. For example, 255 gives chars
            // 2 and "00000000000000ff", and 0 still yields one digit.
            val mag = Long.SIZE_BITS - java.lang.Long.numberOfLeadingZeros(number)
            val chars = Math.max((mag + shift - 1) / shift, 1)
            val buf = CharArray(16)
            val offsetCount = 16 - chars
            for (i in 0 until offsetCount) {
                buf[i] = '0'
            }
            formatUnsignedLong(number, shift, buf, 16 - chars, chars)
            return String(buf)
        }

        fun formatUnsignedLong(number: Long, shift: Int, buf: CharArray, offset: Int, len: Int): Int {
            var number = number
            var charPos = len
            val radix = 1 shl shift
            val mask = radix - 1
            do {
                // Fills from the right end, shift bits per digit; ushr treats negative values as
                // unsigned.
                buf[offset + --charPos] = digits[number.toInt() and mask]
                number = number ushr shift
            } while (number != 0L && charPos > 0)
            return charPos
        }
    }

    /**
     * Counter belongs to this interceptor instance; the first index is 100001.
     */
    private val index = AtomicInteger(INCR_MIN)

    override fun intercept(chain: Interceptor.Chain): Response {
        // 获取客户端IP地址
        val clientIp = getClientIpFromChain(chain)
        // 生成traceId
        val traceId = genTraceId(clientIp)
        Log.d("TraceIdInterceptor","generate trace id:$traceId")

        // 设置traceId到请求上
        val request = chain.request().newBuilder()
            .addHeader("traceparent", traceId)
            .build()

        // 执行请求并返回响应
        return chain.proceed(request)
    }

    /**
     * 生成traceid，格式：00-{Trace-Id}-{Parent-Id}-{Trace-Flags}
     * Trace-Id = l-id + ts + p-id + index
     * @return
     */
    fun genTraceId(clientIp: String):String{
        // Trace-Id is the 8-char hex IP, decimal millisecond time, decimal pid and six-digit
        // index, so its length varies with the pid's digit count.
        val buffer = StringBuilder()
        // 版本号
        buffer.append("00-")
        // l-id，16进制，设备IP
        buffer.append(convertIPToHex(clientIp))
        // ts, 时间戳
        buffer.append(System.currentTimeMillis())
        // p-id
        buffer.append(getCurrentProcessID())
        // 每个进程内从100000到999999自增的整数
        buffer.append(getNextIndex())
        // Parent-Id
        buffer.append("-")
        buffer.append(genSpanId())
        // sampled: 1
        buffer.append("-01")
        return buffer.toString()
    }

    /**
     * 生成 Parent-Id
     * @return
     */
    fun genSpanId():String{
        return toHexStr(random.nextLong())
    }

    /**
     * 获取客户端IP地址
     * @param chain
     * @return
     */
    private fun getClientIpFromChain(chain: Interceptor.Chain): String {
        try {
            val connection = chain.connection()
            val route = connection?.route()
            if (route != null) {
                val proxy = route.proxy()
                val address = proxy.address() as? InetSocketAddress
                // Behind a non-direct proxy the proxy's IPv4 address is used instead of this
                // device's, which stands in when the proxy has none. A null connection falls
                // through to the local address.
                if (proxy.type() != Proxy.Type.DIRECT && address != null) {
                    // The request is going through a proxy
                    return (address.address as? Inet4Address)?.hostAddress ?: getLocalIpAddress()
                }
            }
            // If there's no proxy, the client IP address should be this device's IP address
            return getLocalIpAddress()
        } catch (e: Exception) {
            // In case of any error, fallback to this device's IP address
            return getLocalIpAddress()
        }
    }

    /**
     * 获取本机IP地址
     * @return
     */
    private fun getLocalIpAddress(): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                val addresses = Collections.list(networkInterface.inetAddresses)
                for (address in addresses) {
                    // The first non-loopback IPv4 address in interface enumeration order wins.
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Keeps convertIPToHex input in four parts, giving "00000000".
        return "0.0.0.0" // Default if IP is not found
    }

    /**
     * 将IP转为16进制
     * @param clientIp
     * @return
     */
    private fun convertIPToHex(clientIp: String):String{
        val items:Array<String>  = Regex("\\.").split(clientIp).toTypedArray()

        val bytes = ByteArray(4)
        for (i in 0..3){
            bytes[i] = items[i].toInt().toByte()
        }

        val sb: StringBuilder = StringBuilder(bytes.size / 2)
        for (b in bytes){
            sb.append(Integer.toHexString((b.toInt() shr 4) and 0xF))
            sb.append(Integer.toHexString((b.toInt() and 0xF)))
        }
        return sb.toString()
    }

    /**
     * 获取自增量
     * @return
     */
    protected fun getNextIndex():Int{
        // Returns 100001..999999, then wraps to 100000, so it is always six digits. Only the
        // thread whose CAS resets the counter returns INCR_MIN; others retry up to three times.
        var incr = 3
        while (incr-- > 0){
            val num = index.incrementAndGet()
            if(num <= INCR_MAX){
                return num
            }
            if(index.compareAndSet(num, INCR_MIN)){
                return INCR_MIN
            }
        }
        val lastNum = index.incrementAndGet()
        // Maps overflow back into range, e.g. 1000003 % 100000 + 100000 = 100003.
        return if (lastNum > INCR_MAX) lastNum % INCR_MIN + INCR_MIN else lastNum
    }

    /**
     * 获取进程id
     * @return
     */
    private fun getCurrentProcessID(): String {
        return android.os.Process.myPid().toString()
    }

}
