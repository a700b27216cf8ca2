package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.grammar.elements.Element;

/** Stand-in for part of the speech kit's dragon toolkit (com.ixnotec.dragon.toolkit, not served): a grammar element with a weight, and its entries and items. */
public interface Weighted {
    double getWeight();

    interface Entry {
    }

    class Item implements Entry {
        public final String key;
        public final String value;
        public final double weight;
        public final Element element;

        public Item(String key, String value, double weight) {
            this.key = key;
            this.value = value;
            this.weight = weight;
            this.element = null;
        }

        public Item(String key, Element element) {
            this.key = key;
            this.value = null;
            this.weight = 1;
            this.element = element;
        }
    }
}
