package unnamed;

/**
 * A data model that a view model holds through addModel; the same base as BaseModel.
 */
public class BaseViewModel extends BaseModel {
}
