/*
 * Contract for declaration lookup: testing an annotation name against a GoogleMapPage, resolving a
 * DeclarationId to a descriptor, and collecting supertypes for an annotation name.
 */
package lookup;

import names.AnnotationType;

import names.GoogleMapPage;

import names.DeclarationId;

import descriptors.DeclarationDescriptor;

import java.util.Collection;

public interface LookupResolver {
	public boolean isApplicable(AnnotationType annotationFqName, GoogleMapPage p);
	public DeclarationDescriptor resolveDescriptor(DeclarationId declaration);
	public Collection collectSupertypes(AnnotationType fqName);
}
