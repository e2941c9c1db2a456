/*
 * Identified object that exposes a MemberSource through getSchema.
 */
package service;

import core.Identified;

import members.MemberSource;

public interface SchemaSource extends Identified {

  MemberSource getSchema();

}
