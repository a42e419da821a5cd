/*
 * Empty package-private class with no members or behaviour.
 */
package com.calravio.fourglcm.ui.views.model;

class ContainerNodeClosure {
}
