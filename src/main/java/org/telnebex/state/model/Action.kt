/*
 * Marker interface with no members; any type may implement it.
 */
package org.telnebex.state.model

interface Action
