package props

import net.fennora.custom.home.annotation.HomeContainer
import size.SizeType

/** What BaseHomeLayout keeps of a container's HomeContainer annotation. */
class ContainerProp(container: HomeContainer) {
    val sizeType: SizeType = container.sizeType
}
