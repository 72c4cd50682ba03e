package com.vk.lists;

/**
 * Stand-in for the VK paginated list library (not served by Maven Central): an adapter that tells
 * the card decorator which block (card) each position belongs to.
 */
public interface BlockTypeProvider {
    int getBlockType(int position);
}
