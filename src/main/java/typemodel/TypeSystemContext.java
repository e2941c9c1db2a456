package typemodel;

import java.util.Collection;
import java.util.List;

import types.CallbackRegistry;

public interface TypeSystemContext extends TypeEqualityChecker {
    ZoomedLineDrawable approximateCapturedType(ZoomedLineDrawable zoomedLineDrawable, boolean z);

    ScreenSize getArgumentAt(AppStatusProvider appStatusProvider, int i);

    boolean isNothingType(ZoomedLineDrawable zoomedLineDrawable);

    ZoomedLineDrawable withNullability(ZoomedLineDrawable zoomedLineDrawable, boolean z);

    boolean isStubType(TypeDescriptor typeDescriptor);

    boolean isMarkedNullable(ZoomedLineDrawable zoomedLineDrawable);

    MainThread2 withFlexibilityMode(MainThread2 mainThread2, TypeCheckMode typeCheckMode);

    boolean isDenotable(ListenerAction listenerAction);

    TypeRef getRepresentativeType(MainThread2 mainThread2);

    boolean isSubclassOf(TypeRef typeRef);

    boolean isCapturedType(ZoomedLineDrawable zoomedLineDrawable);

    AnnotationValue getTypeConstructorOf(ZoomedLineDrawable zoomedLineDrawable);

    boolean isAnyType(ListenerAction listenerAction);

    ZoomedLineDrawable createIntersectionType(Collection collection);

    MainThread2 getLowerBoundOf(ZoomedLineDrawable zoomedLineDrawable);

    ScreenSize getCapturedTypeOf(TypeCapture typeCapture);

    ZoomedLineDrawable getLowerBoundType(ScreenSize screenSize);

    Variance getTypeParameterOf(ScreenSize screenSize);

    ZoomedLineDrawable getOriginalType(ZoomedLineDrawable zoomedLineDrawable);

    List getSupertypes(ListenerAction listenerAction);

    boolean isPrimitiveType(MainThread2 mainThread2);

    boolean isIntersectionType(ZoomedLineDrawable zoomedLineDrawable);

    AppStatusProvider getFlexibleBounds(MainThread2 mainThread2);

    ZoomedLineDrawable getTypeOfDescriptor(TypeRef typeRef);

    boolean isNotNullType(TypeRef typeRef);

    TypeDescriptor asFlexibleType(MainThread2 mainThread2);

    boolean areEqualArguments(ListenerAction listenerAction, ListenerAction listenerAction2);

    boolean isSubtypeOfSpecial(LaunchHandler launchHandler, ListenerAction listenerAction);

    boolean isFlexibleTypeMember(MainThread2 mainThread2);

    LaunchHandler getTypeArgumentsOf(ListenerAction listenerAction);

    ListenerAction getUpperBoundOf(MainThread2 mainThread2);

    ListenerAction getSingleClassifierOf(ZoomedLineDrawable zoomedLineDrawable);

    TypeRef getRawType(TypeDescriptor typeDescriptor);

    ScreenSize getArgumentWithIndex(MainThread2 mainThread2, int i);

    MainThread2 withoutAnnotations(MainThread2 mainThread2, boolean z);

    List getParametersOf(LaunchHandler launchHandler);

    MainThread2 getTypeKindOf(AnnotationValue annotationValue);

    boolean isInlineClass(ListenerAction listenerAction);

    MainThread2 getSubtypeLowerBound(AnnotationValue annotationValue);

    boolean isTypeVariable(ListenerAction listenerAction);

    boolean isStarProjection(ScreenSize screenSize);

    boolean isNullableType(ZoomedLineDrawable zoomedLineDrawable);

    MainThread2 getTypeMode(ZoomedLineDrawable zoomedLineDrawable);

    TypeCheckMode getVarianceOf(TypeRef typeRef);

    TypeDescriptor createTypeCheck(RouteArrowView routeArrowView);

    boolean isEmptyIntersection(ZoomedLineDrawable zoomedLineDrawable);

    RouteArrowView getClassifierOf(MainThread2 mainThread2);

    boolean isMixedNullable(ListenerAction listenerAction);

    Collection getMembersOf(ListenerAction listenerAction);

    Variance getTypeProjectionOf(LaunchHandler launchHandler);

    boolean isDynamicType(ListenerAction listenerAction);

    List getEnhancedArguments(MainThread2 mainThread2, ListenerAction listenerAction);

    MainThread2 getRepresentativeOf(ZoomedLineDrawable zoomedLineDrawable);

    int getArgumentCount(AppStatusProvider appStatusProvider);

    boolean isIntegerType(ZoomedLineDrawable zoomedLineDrawable);

    List getBoundsOf(ZoomedLineDrawable zoomedLineDrawable);

    boolean isUnitType(MainThread2 mainThread2);

    LaunchHandler getProjectionAt(ListenerAction listenerAction, int i);

    GoogleMapPage getStrictSupertypes(AnnotationValue annotationValue);

    boolean isNullableFlexible(ZoomedLineDrawable zoomedLineDrawable);

    Collection getMemberTypes(MainThread2 mainThread2);

    boolean isClassType(ListenerAction listenerAction);

    boolean isFunctionType(ZoomedLineDrawable zoomedLineDrawable);

    ScreenSize getArgumentTypeAt(ZoomedLineDrawable zoomedLineDrawable, int i);

    CallbackRegistry.Callback getCapturedFlexible(MainThread2 mainThread2);

    boolean isTypeParameter(MainThread2 mainThread2);

    boolean isReifiable(MainThread2 mainThread2);

    int getArgumentCountOf(ZoomedLineDrawable zoomedLineDrawable);

    ScreenSize getSuperTypeOf(ZoomedLineDrawable zoomedLineDrawable);

    boolean isSpecialType(ZoomedLineDrawable zoomedLineDrawable);

    int getArgumentSize(ListenerAction listenerAction);

    TypeCapture getClassifierType(TypeRef typeRef);

    boolean isTypeAlias(ZoomedLineDrawable zoomedLineDrawable);

    boolean isSubclassOfAny(MainThread2 mainThread2);

    boolean isLocalClass(ZoomedLineDrawable zoomedLineDrawable);
}
