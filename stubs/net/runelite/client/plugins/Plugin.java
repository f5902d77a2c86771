package net.runelite.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Injector;
import com.google.inject.Module;

import org.pf4j.ExtensionPoint;

// Stand-in for the client's Plugin: a Guice module installed into the plug-in's own injector, and a PF4J extension point.
public abstract class Plugin implements Module, ExtensionPoint {
    // The plug-in's injector, set by the PluginManager.
    protected Injector injector;

    @Override
    public void configure(Binder binder) {
    }

    protected void startUp() throws Exception {
    }

    protected void shutDown() throws Exception {
    }
}
