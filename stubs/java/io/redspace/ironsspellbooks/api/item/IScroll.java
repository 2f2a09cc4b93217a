/*
 * Stand-in for Iron's Spellbooks' IScroll: marks the spell scroll item.
 */
package io.redspace.ironsspellbooks.api.item;

public interface IScroll {
}
