package de.talrolix.xml.designer;

/** Base class of the price settings. */
public abstract class PricingBase {
}
