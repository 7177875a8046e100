// Stand-in for EMI: a plugin that registers what it adds.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
