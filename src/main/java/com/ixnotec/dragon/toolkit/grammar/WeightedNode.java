/*
 * Stores a weight fixed at construction, an optional target node that supplies this node's string
 * form, plain entries, and named or weighted items. Named and weighted items go both into an
 * ordered list and into a map keyed by name.
 */
package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.grammar.elements.Element;
import com.ixnotec.dragon.toolkit.grammar.elements.nodes.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A grammar node that carries a weight, wraps a target node and holds its items and label.
 */
public class WeightedNode extends Node implements Weighted
{
    private final double weight;
    private Node target;
    private final List<Weighted.Entry> items = new ArrayList();
    private final List<Weighted.Item> weightedItems = new ArrayList();
    private final Map<String, Weighted.Item> itemsByKey = new HashMap();
    private String label;

    public WeightedNode(double weight) {
        this.weight = weight;
    }

    public Node getTarget() {
        return this.target;
    }

    public void setTarget(Node target) {
        this.target = target;
    }

    public void addItem(Weighted.Entry item) {
        this.items.add(item);
    }

    public void addWeightedItem(String key, String value, double weight) {
        Weighted.Item item = new Weighted.Item(key, value, weight);
        this.weightedItems.add(item);
        // The list keeps every item in the order it was added, but the map keeps one item per key.
        // Adding a key that is already present leaves both items in the list, while the map points
        // only to the newer one.
        this.itemsByKey.put(key, item);
    }

    public void addNamedItem(String name, Element item) {
        Weighted.Item i = new Weighted.Item(name, item);
        this.weightedItems.add(i);
        this.itemsByKey.put(name, i);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public double getWeight() {
        return this.weight;
    }

    @Override
    public String toString()
    {
        // With no target set, the node prints as an empty string rather than "null".
        return this.target != null ? this.target.toString() : "";
    }
}
