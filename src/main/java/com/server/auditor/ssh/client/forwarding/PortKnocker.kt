/*
 * Sends a sequence of knocks to one host, in the order given: TCP connection attempts, small UDP
 * datagrams or pauses. knockKnock launches a coroutine on a one-thread dispatcher that walks the
 * rules one after another and reports each finished knock, any error and completion to a
 * KnockListener on the main dispatcher. Timeout and listener are kept in fields across calls, so a
 * later call with a negative timeout or a null listener reuses the earlier ones. The SupervisorJob
 * is passed to the listener so the caller can cancel the run.
 */
package com.server.auditor.ssh.client.forwarding

import java.io.IOException
import java.net.ConnectException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class PortKnocker(hostAddress: String) {

    var hostAddress: String = hostAddress
        private set
    private var timeout: Int = DEFAULT_TIMEOUT
    private var listener: KnockListener = KnockListener()
    /**
     * One worker thread, so blocking socket calls from separate knock runs never execute at the
     * same moment.
     */
    private val scope: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    fun knock(listener: KnockListener, vararg ports: ForwardingRule) {
        // Passing -1 keeps the stored timeout, which is 100 ms until a call sets another.
        knockKnock(-1, listener, *ports)
    }

    fun knockKnock(timeout: Int,
                   listener: KnockListener?,
                   vararg ports: ForwardingRule) {
        if (timeout >= 0) {
            this.timeout = timeout
        }

        if (listener != null) {
            this.listener = listener
        }

        val total = ports.size
        // Counts only finished knocks: an unsupported type is skipped without incrementing, so
        // count stays below total and onCompleted is not called.
        val count = AtomicInteger()

        val job: Job = SupervisorJob()
        CoroutineScope(scope + job).launch {
            try {
                for (port in ports) {
                    val type = port.protocol

                    when (type) {
                        ProtocolType.TCP -> connectTcp(hostAddress, port.port)
                        ProtocolType.UDP -> sendUdp(hostAddress, port.port)
                        // For a pause, the port number is the delay in milliseconds, e.g. 500
                        // waits half a second.
                        ProtocolType.Pause -> delay(port.port.toLong())
                        else -> {
                            withContext(Dispatchers.Main) {
                                this@PortKnocker.listener.onError(IllegalArgumentException("Unexpected knocking type"))
                            }

                            continue
                        }
                    }

                    withContext(Dispatchers.Main) {
                        this@PortKnocker.listener.onKnocked(port.protocol, count.incrementAndGet(), total)
                    }
                }
            } catch (e: IOException) {
                // An IOException ends the loop, so the remaining rules are not knocked.
                withContext(Dispatchers.Main) {
                    this@PortKnocker.listener.onError(e)
                }
            }

            // With three rules where the second throws, count is 1 and completion is not reported;
            // with no rules, 0 equals 0 and completion is reported at once.
            if (count.get() == total) {
                withContext(Dispatchers.Main) {
                    this@PortKnocker.listener.onCompleted()
                }
            }
        }

        // Called on the caller's thread right after launch, possibly before the first knock is
        // sent.
        this.listener.onJobLaunched(job)
    }

    private fun connectTcp(host: String, port: Int) {
        try {
            val socket = Socket()
            // A refused or timed-out connection still counts as a knock, since both exceptions are
            // swallowed below.
            socket.connect(InetSocketAddress(host, port), timeout)

            if (socket.isConnected) {
                socket.close()
            }
        } catch (ignored: ConnectException) {
            //Connection refused
        } catch (ignored: SocketTimeoutException) {
        }
    }

    private fun sendUdp(host: String, port: Int) {
        // Knock payload: three 0xFF bytes
        val fill = 255.toByte()
        val emptyData = byteArrayOf(fill, fill, fill)

        try {
            val socket = DatagramSocket()
            socket.soTimeout = timeout

            // A port outside 0..65535 makes this throw IllegalArgumentException, which is
            // swallowed, so that knock is still counted.
            val address = InetSocketAddress(host, port)
            val packet = DatagramPacket(emptyData, 0, 3, address)

            socket.send(packet)
        } catch (ignored: IllegalArgumentException) {
            //invalid port sent
        }
    }

    /**
     * Defaults only log; override to react to progress or to keep the job for cancelling.
     */
    open class KnockListener {
        open fun onJobLaunched(job: Job) {}
        open fun onCompleted() {
            Timber.d("Knocking completed")
        }

        open fun onError(e: Throwable) {
            Timber.e(e)
        }

        open fun onKnocked(knockType: ProtocolType, knocksCount: Int, totalKnocks: Int) {
            Timber.d(
                "Knocked on %s, count=%d, total %d",
                knockType.name,
                knocksCount,
                totalKnocks
            )
        }
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 100
    }
}
