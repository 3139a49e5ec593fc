// Stand-in for the shuzilm device-id SDK's Listener (cn.shuzilm.core, not served).
package cn.shuzilm.core;

public interface Listener {
    void handler(String id);
}
