/*
 * Declares the queries and type constructions a type checker needs, over marker types such as
 * KotlinTypeMarker, SimpleTypeMarker, TypeConstructorMarker and TypeArgumentMarker. Because it
 * extends TypeEqualityChecker, any implementation also supplies areTypesEqual, and
 * ExtendedTypeContext builds on it. Nothing here holds state or fixes a call order; every result
 * comes from the implementing class. Many methods are boolean predicates on one type or
 * constructor; the rest convert between marker kinds, read arguments by index or build new types.
 */
package typemodel;

import java.util.Collection;
import java.util.List;

import types.CallbackRegistry;

public interface TypeSystemContext extends TypeEqualityChecker {
    /**
     * Takes a type and a flag and returns a type marker; withNullability and withoutAnnotations
     * share this type-plus-flag shape.
     */
    KotlinTypeMarker approximateCapturedType(KotlinTypeMarker type, boolean z);

    /**
     * Pairs with getArgumentCount, which takes the same list type; no range rule is declared here,
     * so bounds handling is left to implementations.
     */
    TypeArgumentMarker getArgumentAt(TypeArgumentListMarker arguments, int i);

    boolean isNothingType(KotlinTypeMarker type);

    KotlinTypeMarker withNullability(KotlinTypeMarker type, boolean z);

    boolean isStubType(TypeDescriptor typeDescriptor);

    boolean isMarkedNullable(KotlinTypeMarker type);

    /**
     * The only method in this interface that takes a TypeCheckMode as a parameter.
     */
    SimpleTypeMarker withFlexibilityMode(SimpleTypeMarker simpleType, TypeCheckMode typeCheckMode);

    boolean isDenotable(TypeConstructorMarker constructor);

    TypeRef getRepresentativeType(SimpleTypeMarker simpleType);

    boolean isSubclassOf(TypeRef typeRef);

    boolean isCapturedType(KotlinTypeMarker type);

    AnnotationValue getTypeConstructorOf(KotlinTypeMarker type);

    boolean isAnyType(TypeConstructorMarker constructor);

    /**
     * Takes a raw Collection, so element types go unchecked at compile time and callers must pass
     * what the implementation expects.
     */
    KotlinTypeMarker createIntersectionType(Collection collection);

    SimpleTypeMarker getLowerBoundOf(KotlinTypeMarker type);

    TypeArgumentMarker getCapturedTypeOf(TypeCapture typeCapture);

    KotlinTypeMarker getLowerBoundType(TypeArgumentMarker argument);

    /**
     * One of two methods returning a Variance, along with getTypeProjectionOf.
     */
    Variance getTypeParameterOf(TypeArgumentMarker argument);

    KotlinTypeMarker getOriginalType(KotlinTypeMarker type);

    /**
     * This and the other raw List or Collection returns (getParametersOf, getMembersOf,
     * getEnhancedArguments, getBoundsOf, getMemberTypes) carry no element type, so callers cast
     * elements themselves.
     */
    List getSupertypes(TypeConstructorMarker constructor);

    boolean isPrimitiveType(SimpleTypeMarker simpleType);

    boolean isIntersectionType(KotlinTypeMarker type);

    TypeArgumentListMarker getFlexibleBounds(SimpleTypeMarker simpleType);

    KotlinTypeMarker getTypeOfDescriptor(TypeRef typeRef);

    boolean isNotNullType(TypeRef typeRef);

    TypeDescriptor asFlexibleType(SimpleTypeMarker simpleType);

    boolean areEqualArguments(TypeConstructorMarker constructor, TypeConstructorMarker constructor2);

    boolean isSubtypeOfSpecial(LaunchHandler launchHandler, TypeConstructorMarker constructor);

    boolean isFlexibleTypeMember(SimpleTypeMarker simpleType);

    LaunchHandler getTypeArgumentsOf(TypeConstructorMarker constructor);

    TypeConstructorMarker getUpperBoundOf(SimpleTypeMarker simpleType);

    TypeConstructorMarker getSingleClassifierOf(KotlinTypeMarker type);

    TypeRef getRawType(TypeDescriptor typeDescriptor);

    TypeArgumentMarker getArgumentWithIndex(SimpleTypeMarker simpleType, int i);

    SimpleTypeMarker withoutAnnotations(SimpleTypeMarker simpleType, boolean z);

    List getParametersOf(LaunchHandler launchHandler);

    SimpleTypeMarker getTypeKindOf(AnnotationValue annotationValue);

    boolean isInlineClass(TypeConstructorMarker constructor);

    SimpleTypeMarker getSubtypeLowerBound(AnnotationValue annotationValue);

    boolean isTypeVariable(TypeConstructorMarker constructor);

    boolean isStarProjection(TypeArgumentMarker argument);

    boolean isNullableType(KotlinTypeMarker type);

    SimpleTypeMarker getTypeMode(KotlinTypeMarker type);

    TypeCheckMode getVarianceOf(TypeRef typeRef);

    TypeDescriptor createTypeCheck(RouteArrowView routeArrowView);

    boolean isEmptyIntersection(KotlinTypeMarker type);

    RouteArrowView getClassifierOf(SimpleTypeMarker simpleType);

    boolean isMixedNullable(TypeConstructorMarker constructor);

    Collection getMembersOf(TypeConstructorMarker constructor);

    Variance getTypeProjectionOf(LaunchHandler launchHandler);

    boolean isDynamicType(TypeConstructorMarker constructor);

    List getEnhancedArguments(SimpleTypeMarker simpleType, TypeConstructorMarker constructor);

    SimpleTypeMarker getRepresentativeOf(KotlinTypeMarker type);

    /**
     * getArgumentCount counts a list, getArgumentCountOf a type and getArgumentSize a constructor,
     * and each returns a plain int.
     */
    int getArgumentCount(TypeArgumentListMarker arguments);

    boolean isIntegerType(KotlinTypeMarker type);

    List getBoundsOf(KotlinTypeMarker type);

    boolean isUnitType(SimpleTypeMarker simpleType);

    LaunchHandler getProjectionAt(TypeConstructorMarker constructor, int i);

    GoogleMapPage getStrictSupertypes(AnnotationValue annotationValue);

    boolean isNullableFlexible(KotlinTypeMarker type);

    Collection getMemberTypes(SimpleTypeMarker simpleType);

    boolean isClassType(TypeConstructorMarker constructor);

    boolean isFunctionType(KotlinTypeMarker type);

    TypeArgumentMarker getArgumentTypeAt(KotlinTypeMarker type, int i);

    /**
     * Returns the nested Callback type from types.CallbackRegistry, the only import in this file
     * from outside java.util.
     */
    CallbackRegistry.Callback getCapturedFlexible(SimpleTypeMarker simpleType);

    boolean isTypeParameter(SimpleTypeMarker simpleType);

    boolean isReifiable(SimpleTypeMarker simpleType);

    int getArgumentCountOf(KotlinTypeMarker type);

    TypeArgumentMarker getSuperTypeOf(KotlinTypeMarker type);

    boolean isSpecialType(KotlinTypeMarker type);

    int getArgumentSize(TypeConstructorMarker constructor);

    TypeCapture getClassifierType(TypeRef typeRef);

    boolean isTypeAlias(KotlinTypeMarker type);

    boolean isSubclassOfAny(SimpleTypeMarker simpleType);

    boolean isLocalClass(KotlinTypeMarker type);
}
