/*
 * Empty abstract base that marks a type as a MemberSource without adding members.
 */
package app.reflect;

import structure.MemberSource;

public abstract class AbstractMember implements MemberSource {
}
