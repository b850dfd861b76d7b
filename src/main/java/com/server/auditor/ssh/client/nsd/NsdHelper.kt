/*
 * Runs DNS-SD network service discovery for a list of service types, one type at a time, and
 * reports results to a caller-supplied listener. discoverServices resets the position and starts
 * the first type. Each type gets its own NsdServiceDiscovery, which holds a multicast lock while
 * it runs. When that discovery reports finish or error, the helper advances serviceIndex and
 * starts the next type, or calls onDiscoveryStopped on the caller's listener after the last one.
 * stopDiscovery shuts down the discoveries created so far.
 */
package com.server.auditor.ssh.client.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import com.valmenex.terminal.utils.logging.LogUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

class NsdHelper(context: Context) {

    private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * Kept so stopDiscovery can shut down each discovery that was started.
     */
    private val discoveries = mutableListOf<NsdServiceDiscovery>()

    /**
     * Position in serviceTypes of the type currently being discovered; both callbacks in
     * startService advance it.
     */
    private var serviceIndex = 0
    private val serviceTypes = mutableListOf<String>()
    private var discoveryListener: NsdManager.DiscoveryListener? = null

    fun stopDiscovery() {
        // With the list emptied, any discovery that still finishes sees size 0, so it starts no
        // further type and just reports onDiscoveryStopped.
        serviceTypes.clear()
        discoveries.forEach { it.shutdown() }
    }

    fun discoverServices(
        listener: NsdManager.DiscoveryListener,
        sshServiceType: List<String>
    ) {
        this.discoveryListener = listener
        serviceIndex = 0
        serviceTypes.clear()
        serviceTypes.addAll(sshServiceType)
        // first() throws on an empty list, so sshServiceType must contain at least one type.
        val serviceType = serviceTypes.first()
        startService(serviceType)
    }

    // Discovers one service type; when it finishes, the next type in the list is started.
    private fun startService(serviceType: String) {
        // The lock keeps multicast packets arriving over Wi-Fi during discovery; it is released in
        // both the finish and error paths before the next type starts.
        val multicastLock = wifiManager.createMulticastLock("multicastLock")
        multicastLock.setReferenceCounted(true)
        multicastLock.acquire()
        startDiscovery(
            serviceType,
            onFinished = {
                Timber.d("finished service $serviceType")
                multicastLock.release()
                serviceIndex++
                if (serviceTypes.size > serviceIndex) {
                    startService(serviceTypes[serviceIndex])
                } else {
                    discoveryListener?.onDiscoveryStopped("")
                }
            }, onError = {
                multicastLock.release()
                Timber.d("service $serviceType error code $it")
                serviceIndex++
                if (serviceTypes.size > serviceIndex) {
                    startService(serviceTypes[serviceIndex])
                } else {
                    discoveryListener?.onDiscoveryStopped("")
                }
            }
        )
    }

    private fun startDiscovery(
        serviceType: String,
        onFinished: () -> Unit,
        onError: (Int) -> Unit
    ) {
        // Without a listener nothing starts and neither callback runs, so the chain ends silently;
        // discoverServices always sets one first.
        val discoveryListener = this.discoveryListener ?: return
        val discovery = NsdServiceDiscovery(
            nsdManager = nsdManager,
            onError = onError,
            onFinished = onFinished,
            serviceType = serviceType,
            discoveryListener = discoveryListener
        )
        discovery.startDiscovery()
        discoveries.add(discovery)
    }

    class NsdServiceDiscovery(
        private val nsdManager: NsdManager,
        private val serviceType: String,
        private val discoveryListener: NsdManager.DiscoveryListener,
        onFinished: () -> Unit,
        onError: (Int) -> Unit
    ) {

        /**
         * Keyed by serviceName, so a service reported twice is stored once with its latest info
         * and resolved only once.
         */
        private val foundServices = hashMapOf<String, NsdServiceInfo>()
        private val internalListener = InternalListener(onError, onFinished)
        /**
         * A SupervisorJob lets cancelChildren drop pending timeouts or the resolve loop while the
         * scope stays usable for later launches.
         */
        private val job = SupervisorJob()
        private val scope = CoroutineScope(Dispatchers.Default + job)
        private var resolveFailures = 0

        private inner class InternalListener(
            private val onError: (Int) -> Unit,
            private val onFinished: () -> Unit
        ) : NsdManager.DiscoveryListener {

            // Replaces any pending timeout; discovery is stopped once the delay passes.
            private fun scheduleTimeout(timeout: Int) {
                // Only one timeout is pending at a time, so the latest call decides when discovery
                // stops.
                job.cancelChildren()
                scope.launch {
                    delay(timeout.toLong())
                    stopServiceDiscovery()
                    job.cancelChildren()
                }
            }

            override fun onDiscoveryStarted(regType: String) {
                discoveryListener.onDiscoveryStarted(regType)
                // Example: a service found at 3 s replaces this 15 s timer with a 4 s one, so
                // discovery stops at 7 s unless another service turns up first.
                scheduleTimeout(15000)
            }

            override fun onServiceFound(service: NsdServiceInfo) {
                Timber.d("onServiceFound $service")
                scheduleTimeout(4000)
                foundServices[service.serviceName] = service
            }

            override fun onServiceLost(service: NsdServiceInfo) {
                Timber.d("onServiceLost $service")
            }

            override fun onDiscoveryStopped(serviceType: String) {
                // Stops a still-pending timeout from calling stopServiceDiscovery again after the
                // stop has already happened.
                job.cancelChildren()
                if (foundServices.isEmpty()) {
                    onFinished()
                    return
                }
                // Found services are resolved one after another.
                scope.launch {
                    foundServices.forEach {
                        // Each resolve suspends the loop until its listener resumes it, so the
                        // next service is resolved only after the previous one reports back.
                        suspendCancellableCoroutine<NsdServiceInfo> { cancellableContinuation ->
                            val info = it.value
                            resolveWith(info, object : NsdManager.ResolveListener {
                                override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                                    // The count covers every service of this discovery; past 50
                                    // failures discovery is stopped again, but the loop still goes
                                    // on.
                                    resolveFailures++
                                    if (resolveFailures > 50) {
                                        stopServiceDiscovery()
                                    }
                                    cancellableContinuation.resume(serviceInfo)
                                }

                                override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                                    // Only services that resolve successfully reach the caller's
                                    // listener.
                                    discoveryListener.onServiceFound(serviceInfo)
                                    cancellableContinuation.resume(serviceInfo)
                                }
                            })
                        }
                    }
                    // Runs after every found service has reported back, which lets the helper move
                    // on to the next service type.
                    onFinished()
                }
            }

            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                try {
                    // The stop attempt may throw; the exception is logged and onError still runs,
                    // so the chain of service types continues.
                    nsdManager.stopServiceDiscovery(this)
                } catch (e: Exception) {
                    LogUtils.logException(e)
                }
                onError(errorCode)
            }

            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
                try {
                    nsdManager.stopServiceDiscovery(this)
                } catch (e: Exception) {
                    LogUtils.logException(e)
                }
                onError(errorCode)
            }
        }

        private fun resolveWith(
            info: NsdServiceInfo,
            listener: NsdManager.ResolveListener
        ) {
            nsdManager.resolveService(info, listener)
        }

        private fun stopServiceDiscovery() {
            try {
                nsdManager.stopServiceDiscovery(internalListener)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        /**
         * Stops discovery for this listener and cancels any timeout or resolve loop; exceptions
         * are logged rather than rethrown.
         */
        fun shutdown() {
            try {
                stopServiceDiscovery()
                job.cancelChildren()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        fun startDiscovery() {
            // The NsdManager callbacks on internalListener drive everything that follows:
            // timeouts, stopping, resolving and finishing.
            nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, internalListener)
        }
    }
}
