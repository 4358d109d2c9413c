/*
 * A link in a chain of actions: it selects a document type in the content controller and then runs
 * the next action, if there is one.
 */
package unnamed;

import rs.paragraf.browser.gui.ParagrafLex;

public final class DocumentTypeAction extends ChainedAction {

   public DocumentTypeAction(Long bindToDocumentType) {
      super(5);
      this.documentType=bindToDocumentType;
   }

   Long documentType =null;

   public Object getDocumentType() {
      return documentType;
   }

   @Override
   public boolean perform(){
      try {
         ParagrafLex.controller.contentController.selectDocumentType(documentType);
         if (next!=null) next.perform();
         return true;
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return false;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof DocumentTypeAction))
         return false;

      DocumentTypeAction lastUpdatedListAction = (DocumentTypeAction)o;
      if (documentType.equals(lastUpdatedListAction.getDocumentType())) {
         if (this.next==null)
            return lastUpdatedListAction.getNext()==null;
         if (this.next.equals(lastUpdatedListAction.getNext()))
            return true;
      }
      return false;
   }
}
